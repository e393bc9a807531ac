/*
 * Base class for the objects that render one chart data view: a static table maps each chart type
 * number to a renderer class name, and makeDrawObject instantiates that class by reflection and
 * binds it to the view. Binding stores the view, its chart area and its chart type, which recalc,
 * the change-tracking overrides and the debug output in every helper depend on, so setDataView
 * must run before any of them. recalc counts the visible series and sets drawFront, which every
 * toPixel call here uses to pick the front or back plane. The remaining helpers clip vertical or
 * horizontal financial segments to the axis ranges and draw the axis trough grid and outlines in
 * steps interleaved with the bars of a 3D bar chart.
 */
package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;
import java.util.List;

public abstract class ChartDraw extends TrackChange
implements Drawable, Serializable
{
    protected List seriesList = null;
    protected boolean inverted = false;
    protected double holeValue = Double.MAX_VALUE;
    boolean fastUpdate = false;
    boolean cachePlotData = true;
    protected JCAxis xaxis = null;
    protected JCAxis yaxis = null;
    /**
     * Stays -1 until a data view is bound, then holds that view's chart type.
     */
    int chartType = -1;
    protected ChartDataView dataObject = null;
    protected JCChartArea chartArea = null;
    /**
     * Recomputed by recalc as the number of series whose isVisible() is true.
     */
    protected int numActiveDataSeries;
    /**
     * Passed to every JCAxis.toPixel call in this class; recalc clears it when a 2D chart type is
     * shown in 3D without a full front plane.
     */
    protected boolean drawFront = true;

    public ChartDraw()
    {
    }
  
    /**
     * Also caches the parent chart area, which every helper uses for debug output; data is
     * dereferenced on the first line, so a null view cannot be bound.
     */
    public void setDataView(ChartDataView data)
    {
        dataObject = data;
        chartArea = data.getParent().getChartArea();
        if (dataObject != null)
        {
            chartType = dataObject.getChartType();
        }
    }

    public ChartDraw(ChartDataView data)
    {
        this.setDataView(data);
    }

    /**
     * Any failure, whether an out-of-range chart type, an unknown class name or a class that is
     * not a ChartDraw, is printed and rethrown as a RuntimeException naming the chart type.
     */
    public static ChartDraw makeDrawObject(ChartDataView dr)
    {
        ChartDraw rval = null;
        try
        {
          rval = (ChartDraw)Class.forName(drawables[dr.getChartType()]).newInstance();
        }
        catch (Throwable e)
        {
          e.printStackTrace();
          rval = null;
          throw new RuntimeException("Could not find a drawable for chart type "+dr.getChartType());
        }
        if (rval != null)
        {
            rval.setDataView(dr);
        }
        return rval;
    }

    /** Drawable class names, indexed by chart type. */
    public static String drawables[] = {
        "com.klg.jclass.chart.FastPlotChartDraw",
        "com.klg.jclass.chart.FastPlotChartDraw",
        "com.klg.jclass.chart.PolarChartDraw",
        "com.klg.jclass.chart.RadarChartDraw",
        "com.klg.jclass.chart.RadarChartDraw",
        "com.klg.jclass.chart.FastHiloChartDraw",
        "com.klg.jclass.chart.FastHLOCChartDraw",
        "com.klg.jclass.chart.FastCandleChartDraw",
        "com.klg.jclass.chart.AreaChartDraw",
        "com.klg.jclass.chart.BarChartDraw",
        "com.klg.jclass.chart.SBarChartDraw",
        "com.klg.jclass.chart.PieChartDraw",
        "com.klg.jclass.chart.SAreaChartDraw"
        };

    /**
     * Writes into the shared static table, so every later makeDrawObject call for that type builds
     * the new class; a type outside the table's bounds throws ArrayIndexOutOfBoundsException.
     */
    public static void setDrawClass(int chartType, String className)
    {
        System.out.println("ChartDraw::setDrawClass (chartType="+chartType+", className="+className+")");
        drawables[chartType] = className;
    }

    public static String getDrawClass(int chartType)
    {
        System.out.println("ChartDraw::getDrawClass");
        return drawables[chartType];
    }
    
    /**
     * Replaces the drawable class names. The array must cover all
     * pre-existing chart types, otherwise an IllegalArgumentException is thrown.
     */
    public static void setDrawables(String[] drawablesArray)
    {
        // The built-in table has 13 entries (types 0 to 12), so a replacement needs a length of at
        // least 13: length 12 is rejected, length 13 is accepted.
        System.out.println("ChartDraw::setDrawables");
        if (drawablesArray.length <= 12)
        {
            throw new IllegalArgumentException("Array too small for pre-existing chart types");
        }
        drawables = drawablesArray;
    }

    /**
     * Returns the live table itself, so writes into the returned array change which classes
     * makeDrawObject builds.
     */
    public static String[] getDrawables()
    {
        return drawables;
    }
    
    /**
     * Counts the visible series and determines whether drawing
     * happens on the front plane.
     */
    public void recalc()
    {
      chartArea.chart.outputDebug("ChartDraw::recalc");
        // With no series the early return below leaves drawFront at its previous value.
        numActiveDataSeries = 0;
        List series=dataObject.getSeries();
        if(series==null || series.size()==0)
        {
            return;
        }
        for(int i=0;i<series.size();i++)
        {
            if(((ChartDataViewSeries)series.get(i)).isVisible())
            {
                ++numActiveDataSeries;
            }
        }
        // Example: 3D drawing on, a 2D chart type, and the Y axis frontPlane off gives false; if
        // all three front-plane flags are on, or 3D is off, it gives true.
        if(chartArea!=null && chartArea.getDraw3D() && !dataObject.is3DChartType()
           && (!dataObject.getXAxis().frontPlane || !dataObject.getYAxis().frontPlane || !dataObject.getDrawFrontPlane())){
            drawFront=false;
        }
        else{
            drawFront=true;
        }
    }

    public void recalc(int startPoint, int endPoint)
    {}
    
    public void draw(Graphics gc, int startPoint, int endPoint)
    {}

    /**
     * When the change flag ends up cleared, the data view is cleared too, with updateParent false
     * so the reset does not propagate further up.
     */
    public void setChanged(boolean isChanged, int changeFlags)
    {
        super.setChanged(isChanged, changeFlags);
        if (!changed)
        {
            if (dataObject != null)
            {
                dataObject.setChanged(false, 0, false);
            }
        }
    }
    
    /**
     * updateParent true routes through the TrackChange path above; false sets the changed field
     * directly and skips the superclass, but still clears the data view.
     */
    public void setChanged(boolean isChanged, int changeFlags,
            boolean updateParent)
    {
        if (updateParent)
            setChanged(isChanged, changeFlags);
        else
        {
            changed = isChanged;
            if (!changed)
            {
                if (dataObject != null)
                {
                    dataObject.setChanged(false, 0, false);
                }
            }
        }
    }
  
    protected void calcTransientData()
    {}
  
    public JCDataIndex pick(Point p, int focus)
    { return null; }

    /**
     * Where a point should to be. I.e. the screen coords of data point pt
     * of series seriesIndex.
     * 
     * @param pt The point index that should be unpicked.
     * @param seriesIndex The series index that should be unpicked.
     */
    public Point unpick(int pt, int seriesIndex)
    { return null; }
    
    void startEdit(JCDataIndex di)
    {}
    
    void showEdit(JCDataIndex di, int x, int y)
    {}
    
    int endEdit(JCDataIndex di, int x, int y)
    { return -1; }
    
    public abstract void draw(Graphics gc);
    
    /**
     * The base value is NUM_SERIES_PER_DATA, which is 1.
     */
    public int getNumSeriesPerData()
    {
      return NUM_SERIES_PER_DATA;
    }

    public static final int BASE_MARGIN = 10;

    public static final int NUM_SERIES_PER_DATA = 1;

    /**
     * Clips the specified line at the boundaries.
     */
    void financialClip(double x1, double y1, double x2, double y2,  /*in*/
       MinMax xlim, MinMax ylim, /*in*/
       PlotPoint arr[], /*in/out*/
       boolean inverted, boolean moveLine)
    {
      // Converts through the xaxis and yaxis fields, not the inverted parameter's axes, and writes
      // only arr[0] and arr[1], so arr must hold two non-null points.
      chartArea.chart.outputDebug("ChartDraw::finalcialClip (x1,y1,x2,y2="+x1+","+y1+","+x2+","+y2+")");
        double xMin = xlim.min;
        double xMax = xlim.max;
        double yMin = ylim.min; 
        double yMax = ylim.max;
        boolean draw1 = true;
        boolean draw2 = true;
       
        // Only axis-parallel segments are handled; a diagonal one, one with any endpoint equal to
        // the view's hole value, or one lying wholly beyond a single limit leaves arr unchanged.
        boolean vertical = x1 == x2;
        boolean horizontal = y1 == y2;
        // If not vertical or horizontal line then give up

        if (y1 == dataObject.getHoleValue() ||
            x1 == dataObject.getHoleValue() ||
            y2 == dataObject.getHoleValue() ||
            x2 == dataObject.getHoleValue() ||
            !(vertical || horizontal) ||
            // If both lines outside the y axis then give up
            (((y1 < yMin && y2 < yMin) || (y1 > yMax && y2 > yMax)) &&
             !(horizontal & moveLine)) ||
            // If both lines outside the x axis then give up
            (((x1 < xMin && x2 < xMin) || (x1 > xMax && x2 > xMax))))
        {
            return;
        }
       
        // adjust vertical location of line if outside the axis boundry

        if      (y1 < yMin) { y1=yMin; draw1 = false; }
        else if (y1 > yMax) { y1=yMax; draw1 = false; }
        // A clamped endpoint is still stored but marked not to be drawn. Example: x1=x2=5, y1=2,
        // y2=12 with ylim 0..10 stores (5,2) drawn and (5,10) not drawn.
        if      (y2 < yMin) { y2=yMin; draw2 = false; }
        else if (y2 > yMax) { y2=yMax; draw2 = false; }

        // adjust horizontal location of line if outside the axis boundry

        if      (x1 < xMin) { x1=xMin; draw1 = false; }
        else if (x1 > xMax) { x1=xMax; draw1 = false; }
        if      (x2 < xMin) { x2=xMin; draw2 = false; }
        else if (x2 > xMax) { x2=xMax; draw2 = false; }
       
        addClippedPoint (arr, 0, x1, y1, xaxis, yaxis, inverted, draw1);
        addClippedPoint (arr, 1, x2, y2, xaxis, yaxis, inverted, draw2);
     
        return;
    }

    void addClippedPoint(PlotPoint arr[], /*in*/ int pointPos, /*in*/ double x, /*in*/ double y,
                         JCAxis xAxis, JCAxis yAxis, 
                         boolean inverted, boolean draw)
    {
      chartArea.chart.outputDebug("ChartDraw::addClippedPoint");
        // The existing PlotPoint is updated in place; with inverted set the Y value goes to px
        // through the Y axis and the X value to py.
        PlotPoint pp = arr[pointPos]; // the point in the array

        if(inverted)
        {
          pp.px = yAxis.toPixel(y,drawFront);
          pp.py = xAxis.toPixel(x,drawFront);
        } 
        else
        {
          pp.px = xAxis.toPixel(x,drawFront);
          pp.py = yAxis.toPixel(y,drawFront);
        }
        pp.drawPoint = draw;
        pp.valid = true;
        return;
    }

    /*
     *  Results of tryDrawYAxisTroughGrid.
     */
    final static int TROUGH_NOT_DRAWN = 0;
    /**
     * Return codes of tryDrawYAxisTroughGrid; FINISH_TROUGH_LATER asks the caller to complete the
     * outline with finishDrawYAxisTroughGrid once the bar is drawn.
     */
    final static int TROUGH_DRAWN = 1;
    final static int FINISH_TROUGH_LATER = 2;
    /**
     * Compares the bar's pixel span with the Y axis line along the depth direction. If the bar
     * lies wholly past the line, grid and outline 3 are drawn now (TROUGH_DRAWN); if it straddles
     * the line, only the grid is drawn (FINISH_TROUGH_LATER); if it lies before the line, nothing
     * is drawn (TROUGH_NOT_DRAWN).
     */
    int tryDrawYAxisTroughGrid(
            Graphics gc,
            int delta_x,
            int delta_y,
            JCAxis yaxis,
            int bar_x1,
            int bar_x2)
    {
      chartArea.chart.outputDebug("ChartDraw::tryDrawYAxisTroughGrid");
        boolean yTroughGridDrawn = false;
        boolean finishTroughAfterBar = false;

        // Depth runs toward larger pixels when delta_x is positive, or delta_y when inverted;
        // otherwise the comparisons below are mirrored.
        if ((!inverted && delta_x > 0) || (inverted && delta_y > 0))
        {
            if (bar_x1 > yaxis.linePosition())
            {
                if (yaxis.isVisible() && yaxis.gridVisible)
                {
                    yaxis.drawGridInTrough(gc, Double.MAX_VALUE, Double.MAX_VALUE);
                }
                yaxis.postDrawOutlineTrough(gc, 3);
                yTroughGridDrawn = true;
            }
            else
            {
                if (bar_x2 > yaxis.linePosition())
                {
                    if (yaxis.isVisible() && yaxis.gridVisible)
                    {
                        yaxis.drawGridInTrough(gc, Double.MAX_VALUE, Double.MAX_VALUE);
                    }
                    finishTroughAfterBar = true;
                    yTroughGridDrawn = true;
                }
            }
        }
        else
        {
            if (bar_x2 < yaxis.linePosition())
            {
                if (yaxis.isVisible() && yaxis.gridVisible)
                {
                    yaxis.drawGridInTrough(gc, Double.MAX_VALUE, Double.MAX_VALUE);
                }
                yaxis.postDrawOutlineTrough(gc, 3);
                yTroughGridDrawn = true;
            }
            else
            {
                if (bar_x1 < yaxis.linePosition())
                {
                    if (yaxis.isVisible() && yaxis.gridVisible)
                    {
                        yaxis.drawGridInTrough(gc, Double.MAX_VALUE, Double.MAX_VALUE);
                    }
                    finishTroughAfterBar = true;
                    yTroughGridDrawn = true;
                }
            }
        }
        return (finishTroughAfterBar ? FINISH_TROUGH_LATER : (yTroughGridDrawn ? TROUGH_DRAWN : TROUGH_NOT_DRAWN));
    }
    
    void finishDrawYAxisTroughGrid(
            Graphics gc,
            int delta_x,
            int delta_y,
            JCAxis yaxis,
            int y_reversed,
            double bar_top,
            double bar_bottom)
    {
      chartArea.chart.outputDebug("ChartDraw::finishDrawYAxisTroughGrid (x,y="
          +delta_x+","+delta_y+")");
        // The inverted flag, y_reversed and the sign of the depth delta choose one side of the
        // bar: either grid up to the lower bar end with outline 2, or grid from the higher bar end
        // with outline 1.
        if (
            (!inverted && y_reversed == 0 && delta_y >= 0) ||
            (!inverted && y_reversed == 1 && delta_y < 0) ||
            (inverted && y_reversed == 0 && delta_x < 0) ||
            (inverted && y_reversed == 1 && delta_x >= 0)
            )
        {
            if (yaxis.isVisible() && yaxis.gridVisible)
            {
                yaxis.drawGridInTrough(gc, -Double.MAX_VALUE, Math.min(bar_top, bar_bottom));
            }
            yaxis.postDrawOutlineTrough(gc, 2);
        }
        else
        {
            if (yaxis.isVisible() && yaxis.gridVisible)
            {
                yaxis.drawGridInTrough(gc, Math.max(bar_bottom, bar_top), Double.MAX_VALUE);
            }
            yaxis.postDrawOutlineTrough(gc, 1);
        }
    }

    /**
     * Draws consecutive X grid lines in the trough, starting at xGridIndex and stepping by inc (1
     * or -1), up to the bar's near edge when the grid passes over the bar, otherwise up to its far
     * edge. Returns the first index not drawn so the next bar, or finalDrawAxisTroughGrid,
     * continues from there.
     */
    int drawXAxisTroughGrid(
            Graphics gc,
            int delta_x,
            int delta_y,
            JCAxis xaxis,
            int y_reversed,
            double axisPos,
            int bar_x1,
            int bar_x2,
            double bar_top,
            double bar_bottom,
            double[] xGridLineList,
            int xGridIndex,
            int inc,
            JCLineStyle gridLineStyle)
    {
      chartArea.chart.outputDebug("ChartDraw::drawXAxisTroughGrid (x,y="
          +delta_x+","+delta_y+")");
        boolean drawOverBar = isDrawOverBar(
                inverted, y_reversed, delta_y, delta_x, axisPos, bar_bottom, bar_top);

        int near;
        int far;
        double troughBegin;

        if ((!inverted && delta_x > 0) || (inverted && delta_y > 0))
        {
            near = bar_x1;
            far = bar_x2;
        }
        else
        {
            near = bar_x2;
            far = bar_x1;
        }

        // The trough outline is drawn when the grid line sitting on the starting axis limit is
        // reached: the minimum when walking forward, the maximum when walking backward.
        if (inc == 1)
            troughBegin = xaxis.getMin();
        else
            troughBegin = xaxis.getMax();

        // Entries equal to Double.MAX_VALUE are skipped at the start; the index may end up outside
        // the array, which stops both loops below.
        while (xGridIndex >= 0 && xGridIndex < xGridLineList.length && xGridLineList[xGridIndex] == Double.MAX_VALUE)
        {
            xGridIndex += inc;
        }
        
        // Its result decides whether grid lines are stroked; the outline is still drawn when the
        // trough start is passed.
        boolean drawGrid = gridLineStyle.updateGraphics(gc);
        
        if ((!inverted && delta_x > 0) || (inverted && delta_y > 0))
        {
            // Example: near=40, far=60, drawOverBar false: lines at pixels 30 and 55 are drawn,
            // the one at 70 stops the loop and its index is returned.
            while (xGridIndex >= 0 && xGridIndex < xGridLineList.length &&
                    xaxis.toPixel(xGridLineList[xGridIndex],drawFront) <= (drawOverBar ? near : far))
            {
                if( drawGrid )
                    xaxis.drawGridLineInTrough(gc, gridLineStyle, xGridLineList[xGridIndex]);
                
                if (xGridLineList[xGridIndex] == troughBegin)
                {
                    // The grid line style is lifted while the outline is drawn and reapplied
                    // afterward so the following grid lines keep it.
                    gridLineStyle.resetGraphics(gc);
                    if (inc == 1)
                    {
                        xaxis.postDrawOutlineTrough(gc, 1);
                    }
                    else
                    {
                        xaxis.postDrawOutlineTrough(gc, 2);
                    }
                    gridLineStyle.updateGraphics(gc);
                }
                xGridIndex += inc;
            }
        }
        else
        {
            while (xGridIndex >= 0 && xGridIndex < xGridLineList.length &&
                    xaxis.toPixel(xGridLineList[xGridIndex],drawFront) > (drawOverBar ? near : far))
            {
                if( drawGrid )
                    xaxis.drawGridLineInTrough(gc, gridLineStyle, xGridLineList[xGridIndex]);

                if (xGridLineList[xGridIndex] == troughBegin)
                {
                    gridLineStyle.resetGraphics(gc);
                    if (inc == 1)
                    {
                        xaxis.postDrawOutlineTrough(gc, 1);
                    }
                    else
                    {
                        xaxis.postDrawOutlineTrough(gc, 2);
                    }
                    gridLineStyle.updateGraphics(gc);
                }
                xGridIndex += inc;
            }
        }

        gridLineStyle.resetGraphics(gc);
        return xGridIndex;
    }

    /**
     * True when the axis position lies at or beyond both bar ends on the side selected by
     * orientation and depth. Example: not inverted, y_reversed 0, delta_y -3, axisPos 50, ends 20
     * and 40 gives true; axisPos 30 gives false.
     */
    boolean isDrawOverBar(
        boolean inverted,
        int y_reversed,
        int delta_y,
        int delta_x,
        double axisPos,
        double bar_bottom,
        double bar_top)
    {
      chartArea.chart.outputDebug("ChartDraw::isDrawOverBar");
        boolean drawOverBar = false;

        if (
                (!inverted && y_reversed == 0 && delta_y <= 0) ||
                (!inverted && y_reversed != 0 && delta_y > 0) ||
                (inverted && y_reversed == 0 && delta_x > 0) ||
                (inverted && y_reversed != 0 && delta_x <= 0)
        )
        {
            if (axisPos >= bar_bottom && axisPos >= bar_top)
                drawOverBar = true;
        }
        else
        {
            if (axisPos <= bar_bottom && axisPos <= bar_top)
                drawOverBar = true;
        }
        return drawOverBar;
    }

    /**
     * A null lastBar or a true drawOverBar always allows the final pass; otherwise the bar's front
     * rectangle, taken vertically when inverted, must lie wholly between the two axis pixel
     * bounds.
     */
    boolean isDrawFinalGridAndTrough(
            BarPoint lastBar,
            boolean drawOverBar,
            boolean inverted,
            int maxAxisX,
            int minAxisX)
    {
      chartArea.chart.outputDebug("ChartDraw::isDrawFinalGridAndTrough");
        if (drawOverBar)
            return true;
        if(lastBar!=null) {
			// Only draw when the last bar lies completely within the axis range.
			int bar_x1 = 0;
			int bar_x2 = 0;
			if (inverted)
			{
				bar_x2 = lastBar.front.y + lastBar.front.height;
				bar_x1 = lastBar.front.y;
			}
			else
			{
				bar_x1 = lastBar.front.x;
				bar_x2 = lastBar.front.x + lastBar.front.width;
			}
			// Normalizes the bounds so either order works. Example: bounds 100 and 20 give range
			// 20..100; a bar spanning 90..110 returns false.
			int maxX = Math.max(maxAxisX, minAxisX);
			int minX = Math.min(maxAxisX, minAxisX);
  
			if (!(bar_x1 <= maxX &&
					bar_x2 <= maxX &&
					bar_x1 >= minX &&
					bar_x2 >= minX))
			{
				return false;
			}
		}
        return true;
    }

    /**
     * Finishes a frame: the whole Y grid and outline 3 if they were not drawn earlier, then every
     * remaining X grid line from xGridIndex to the end of the list in inc steps without pixel
     * limits, then the X outline, which is 2 when switch_order is 0 and 1 otherwise.
     */
    void finalDrawAxisTroughGrid(
            Graphics gc,
            JCAxis xaxis,
            JCAxis yaxis,
            int switch_order,
            boolean yTroughGridDrawn,
            double[] xGridLineList,
            int xGridIndex,
            int inc,
            JCLineStyle gridLineStyle)
    {
      chartArea.chart.outputDebug("ChartDraw::finalDrawAxisTroughGrid");
        if (!yTroughGridDrawn && yaxis.isVisible() && yaxis.gridVisible)
        {
            yaxis.drawGridInTrough(gc, Double.MAX_VALUE, Double.MAX_VALUE);
        }
        if (xaxis.isVisible() && xaxis.gridVisible)
        {
            boolean drawGrid = gridLineStyle.updateGraphics(gc);

            // Only the leading run of Double.MAX_VALUE entries is skipped, as in
            // drawXAxisTroughGrid.
            while (xGridIndex >= 0 && xGridIndex < xGridLineList.length && xGridLineList[xGridIndex] == Double.MAX_VALUE)
            {
                xGridIndex+= inc;
            }

            while (xGridIndex >= 0 && xGridIndex < xGridLineList.length)
            {
                if( drawGrid )
                    xaxis.drawGridLineInTrough(gc, gridLineStyle, xGridLineList[xGridIndex]);
                xGridIndex += inc;
            }
            gridLineStyle.resetGraphics(gc);
        }
        if (!yTroughGridDrawn)
        {
            yaxis.postDrawOutlineTrough(gc, 3);
        }
        if (switch_order == 0)
        {
            xaxis.postDrawOutlineTrough(gc, 2);
        }
        else
        {
            xaxis.postDrawOutlineTrough(gc, 1);
        }
    }
    
    /**
     * Whether the drawable is drawn on the front plane.
     */    
    public boolean isDrawingOnFront()
    {
      return drawFront;
    }
}
