package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;
import com.klg.jclass.util.legend.JCLegend;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
* The JCChartArea contains a graph on a set of axes.  The area encompassed 
* by the axes is called the PlotArea.
* JCChartArea may have any number of X or Y axes.
* <P>
* An instance of JCChartArea should be contained in its parent (JCChart).
*/

public class JCChartArea extends ChartRegion {
    /** Maximum elevation allowed relative to the horizontal elevation (in degrees). */
    public static final int MAX_ELEVATION = 45;
    /** Maximum rotation allowed relative to the depth axis (in degrees). */
    public static final int MAX_ROTATION = 45;
    /** Maximum (z-axis) depth allowed (as a percentage of the width). */
    public static final int MAX_DEPTH = 500;

    public static final String ERRMSG_INVALID_XAXIS_INDEX =
    "Invalid X axis index";
    public static final String ERRMSG_INVALID_YAXIS_INDEX =
    "Invalid Y axis index";

    /** This attribute contains a Vector a JCAxis objects.  The first
    * element in the Vector represents the first x axis, and so on.
    */
    protected Vector xaxes = new Vector();

    /** This attribute contains a Vector a JCAxis objects.  The first
    * element in the Vector represents the first Y axis, and so on.
    */
    protected Vector yaxes = new Vector();

    protected int angleUnit = 1;
    protected JCAxis horizActionAxis;
    protected JCAxis vertActionAxis;

    protected boolean axisBoundingBox = false;
    protected boolean fastAction = false;
    protected boolean inAction = false;

    /** The 3D depth of the graph as a percentage of the width,
    * from 0 to MAX_DEPTH.
    */
    protected int depth = 0;

    /**
    * The angle to 'tilt' a 3D graph from the horizontal. Range is +/- MAX_ELEVATION
    * degrees.
    */
    protected int elevation = 0;

    /**
    * The angle to 'spin' a 3D graph. Range is +/- MAX_ROTATION degrees.
    */
    protected int rotation = 0;

    /** The 3D bar shape.
    */
    protected int n3dBarShape = 0;

    /** This attribute contains a HashTable of ChartDraw objects keyed
    * by their ChartDataView.
    */
    private transient Hashtable drawables = new Hashtable();
    public transient Hashtable axisHashtable;

    /** The PlotArea object
    */
    private PlotArea plotArea = new PlotArea(this);

    /** This attribute contains the outer bounds of the ChartArea in screen
    * coordinates.
    */
    protected Rectangle chartAreaRect = new Rectangle(0, 0, 0, 0);

    /** This attribute contains the enclosed area of the plot in screen
    * coordinates.
    */
    public Rectangle plotRect = new Rectangle(0, 0, 0, 0);

    /** X deflection of 3D depth line used in recalculating location
    * of objects in 3D. Negative values reflect to the left, positive
    * to the right.
    */
    public int deltaX = 0;

    /** Y deflection of 3D depth line used in recalculating location
    * of objects in 3D. Negative values reflect to the upward,
    * positive downward.
    */
    public int deltaY = 0;

    /** Used internally to determine if 3D effect is displayed.
    */
    public boolean draw3D = false;

    /** Used internally to determine if bar type data exists.
    */
    public boolean hasBar = false;

    /** Used internally to determine if axes should be drawn.  
    * Set to false if the first visible data view is a pie.
    */
    protected boolean axisDrawOkay = false;

    /** Used internally to determine if the first visible data view is a pie.
    */
    public boolean pieFirst = false;

    /** The backplane
    */
    protected Rectangle backplane;

    /** Padding around the plot rect for the largest symbol
    */
    protected int symbolPad = 0;

    protected transient ActionHandler handler = null;
    protected transient boolean saveDBState = false;

    private Graphics prevSetGraphics = null;

    public JCChart chart;

    public JCChartArea(JCChart chartX) {
        chart = chartX;
        this.chart = chartX;
        plotArea.chart = chartX;
        chart.outputDebug("JCChartArea::constractor");
        setOpaque(false);
        JCAxis h, v;

        h = new JCAxis(this, false, 0);
        h.setParentChart(chart);
        h.setName(JCChartBundle.string("com.klg.jclass.chart.Key28"));
        v = new JCAxis(this, true, 0);
        v.setParentChart(chart);
        v.setName(JCChartBundle.string("com.klg.jclass.chart.Key29"));

        xaxes.add(h);
        yaxes.add(v);

        setHorizActionAxis(h);
        setVertActionAxis(v);
    }

    protected void setParentOnAxes(JCChart chart) {
        chart.outputDebug("JCChartArea::setParentOnAxes");
        Iterator e;
        e = xaxes.iterator();
        for (; e.hasNext();) {
            ((JCAxis) e.next()).setParentChart(chart);
        }
        e = yaxes.iterator();
        for (; e.hasNext();) {
            ((JCAxis) e.next()).setParentChart(chart);
        }
        this.chart = chart;
    }

    /** Set foreground color.
    */
    public void setForeground(Color c) {
        chart.outputDebug("JCChartArea::setForeground");
        super.setForeground(c);
        setChanged(true, 33);
    }

    public void setBackground(Color bg) {
        chart.outputDebug("JCChartArea::setBackground");
        super.setBackground(bg);
        invalidate();
        Container p = getParent();
        if (p != null) {
            p.validate();
        }
    }

    public void setOpaque(boolean op) {
        chart.outputDebug("JCChartArea::setOpaque");
        super.setOpaque(op);
        invalidate();
        Container p = getParent();
        if (p != null) {
            p.validate();
        }
    }

    /** Returns the AngleUnit attribute.
    * @return The value of the AngleUnit attribute of the 
    *	JCChartArea or chart.
    */
    public int getAngleUnit() {
        return angleUnit;
    }

    /** Sets the AngleUnit attribute.
    * Use this method to specify which unit should be used for measuring angles 
    * in polar charts.  Applicable only to the polar chart types.
    * @param unit Specify the unit.  The unit specified must be one of
    *		DEGREES, RADIANS, or GRADS.
    */
    public void setAngleUnit(int unit) {
        chart.outputDebug("JCChartArea::setAngleUnit");
        if (!JCNumberUtil.validUnit(unit)) {
            throw new IllegalArgumentException("Invalid value for AngleUnit.  Must be one of DEGREES, RADIANS or GRADS");
        }
        angleUnit = unit;

        setChanged(true, 2);
    }

    /** Gets a JCAxis in the XAxes list with the specified index.
    * This method returns JCAxis object as defined in the chart area instance. 
    * @param index The axis you require (0 to n-1).
    * @return The axis with the specified index, if found, otherwise 
    *		null.
    */
    public JCAxis getXAxis(int index) {
        if (xaxes == null) {
            return null;
        }
        // A negative index is not caught here, so it goes on to the Vector and throws.
        if (xaxes.size() <= index) {
            return null;
        }
        return (JCAxis) xaxes.get(index);
    }

    /** Add a JCAxis to the XAxes list with the specified index.
    * A null axis removes the axis at that index.
    * @param index The list index where this axis goes.
    * @param ax The axis to add to the XAxes list.
    * @exception IllegalArgumentException Thrown when an
    * incorrect index is specified.
    */
    public void setXAxis(int index, JCAxis ax) {
        chart.outputDebug("JCChartArea::setXAxis");
	// A null axis removes an existing index. A non-null axis may also go at size(), which appends
	// it.
	if( ax == null ) {
	    if( index < 0 || index >= xaxes.size() )
		throw new IllegalArgumentException( ERRMSG_INVALID_XAXIS_INDEX );
	    removeAxis(index, xaxes );
	} else {
	    if( index < 0 || index > xaxes.size() )
		throw new IllegalArgumentException( ERRMSG_INVALID_XAXIS_INDEX );
	    // An existing axis at the index is removed first, so the new one takes its place without
	    // shifting the others.
	    if( index < xaxes.size() )
		removeAxis( index, xaxes );
	    ax.setParentChart((JCChart) getParent());
	    addAxis(index, xaxes, ax);
	}
        setChanged(true, 2);
    }

    /** Assigns a new XAxes list.  Entries that are not JCAxis objects
    * are skipped.
    * @param ax A list of JCAxis objects.
    */
    public void setXAxes(List ax) {
        chart.outputDebug("JCChartArea::XAxes");
        int i;
        Object temp;
        xaxes = new Vector();
        if (ax == null) {
            return;
        }
        for (i = 0; i < ax.size(); i++) {
            temp = ax.get(i);
            // Null and non-JCAxis entries are dropped, so the new list may be shorter than the one
            // given, and an empty list leaves no X axes.
            if (temp == null || !(temp instanceof JCAxis)) {
                continue;
            }
            if (temp != null) {
                ((JCAxis) temp).setParentChart((JCChart) getParent());
                ((JCAxis) temp).vertical = false;
            }
            xaxes.add(temp);
        }
        setChanged(true, 2);
    }

    /** Gets the XAxes list.
    * @return The x-axis list.
    */
    public List getXAxes() {
        return xaxes;
    }

    /** Gets a JCAxis in the YAxes list with the specified index.
    * This method returns JCAxis object as defined in the chart area instance.
    * @param index The axis you require (0 to n-1).
    * @return The axis with the specified index, if found, otherwise 
    *		null.
    */
    public JCAxis getYAxis(int index) {
        if (yaxes == null) {
            return null;
        }
        if (yaxes.size() <= index) {
            return null;
        }
        return (JCAxis) yaxes.get(index);
    }

    /** Add a JCAxis to the YAxes list with the specified index.
    * A null axis removes the axis at that index.
    * @param index The list index where this axis goes.
    * @param ax The axis to add to the YAxes list.
    * @exception IllegalArgumentException Thrown when an
    * incorrect index is specified.
    */
    public void setYAxis(int index, JCAxis ax) {
        chart.outputDebug("JCChartArea::setYAxes (idx=" + index + ")");
	if( ax == null ) {
	    if( index < 0 || index >= yaxes.size() )
		throw new IllegalArgumentException( ERRMSG_INVALID_YAXIS_INDEX );
	    removeAxis(index, yaxes );
	} else {
	    if( index < 0 || index > yaxes.size() )
		throw new IllegalArgumentException( ERRMSG_INVALID_YAXIS_INDEX );
	    if( index < yaxes.size() )
		removeAxis( index, yaxes );
	    ax.setParentChart((JCChart) getParent());
	    addAxis(index, yaxes, ax);
	}
        setChanged(true, 2);
    }

    /** Assigns a new YAxes list.  Entries that are not JCAxis objects
    * are skipped.
    * @param ay A list of JCAxis objects.
    */
    public void setYAxes(List ay) {
        chart.outputDebug("JCChartArea::setYAxes");
        int i;
        Object temp;
        yaxes = new Vector();
        if (ay == null) {
            return;
        }
        for (i = 0; i < ay.size(); i++) {
            temp = ay.get(i);
            if (temp == null || !(temp instanceof JCAxis)) {
                continue;
            }
            if (temp != null) {
                ((JCAxis) temp).setParentChart((JCChart) getParent());
                ((JCAxis) temp).vertical = true;
            }
            yaxes.add(temp);
        }
        setChanged(true, 2);
    }

    /** Gets the YAxes list.
    * @return The y-axis list.
    */
    public List getYAxes() {
        return yaxes;
    }

    private void removeAxis(int index, List axes) {
        chart.outputDebug("JCChartArea::remoteAxis");
        if (index < axes.size()) {
            axes.remove(index);
        }
    }

    private void replaceAxis(int index, List axes, JCAxis ax) {
        axes.set(index, ax);
    }

    private void addAxis(int index, List axes, JCAxis ax) {
        chart.outputDebug("JCChartArea::addAxis");
        ax.setParentChart((JCChart) getParent());
        axes.add(index, ax);
    }

    /** Sets an axis in this chart area or null. Specifies the X axis to use in
    * when scrolling and zooming the chart along the horizontal axis.
    * Will throw an IllegalArgumentException if the given axis
    * can't act as the horizontal axis action axis.
    * @param ax The horizontal action axis.
    */
    public void setHorizActionAxis(JCAxis ax) {
        // A horizontal action axis has to be non-vertical and belong to this area; null clears the
        // action axis.
        if (ax != null &&
                (ax.vertical || (!xaxes.contains(ax) && !yaxes.contains(ax)))) {
            throw new IllegalArgumentException("Invalid horizontal action axis");
        }
        horizActionAxis = ax;
    }

    /** Gets the Horizontal action axis.
    * This method will return the horizontal action axis as defined 
    * in the chart area instance. 
    * @return The horizontal action axis (null if none).
    */
    public JCAxis getHorizActionAxis() {
        return horizActionAxis;
    }

    /** Sets an axis in this chart area or null. Specifies the Y axis to use in
    * when scrolling and zooming the chart along the vertical axis.
    * Will throw an IllegalArgumentException if the given axis
    * can't act as the vertical axis action axis.
    * @param ax The vertical action axis.
    */
    public void setVertActionAxis(JCAxis ax) {
        chart.outputDebug("JCChartArea::setVertActionAxis");
        // A vertical action axis has to be vertical and belong to this area.
        if (ax != null &&
                (!ax.vertical || (!xaxes.contains(ax) && !yaxes.contains(ax)))) {
            throw new IllegalArgumentException("Invalid vertical action axis");
        }
        vertActionAxis = ax;
    }

    /** Gets the Vertical action axis.
    * This method will return the vertical action axis as defined 
    * in the chart area instance. Each action axis specifies 
    * which axis to use in when scrolling and zooming the chart along the
    * axis.
    * @return The vertical action axis. (null if none)
    */
    public JCAxis getVertActionAxis() {
        return vertActionAxis;
    }

    /** Sets whether there is a bounding box around the axes.
    * @param bb The axis Box if true.
    */
    public void setAxisBoundingBox(boolean bb) {
        chart.outputDebug("JCChartArea::setAxisBoundingBox");
        if (bb == axisBoundingBox) {
            return;
        }
        axisBoundingBox = bb;
        setChanged(true, 1);
    }

    /** Returns boolean to determine if there is a bounding box around the axes or not.
    * @return The axis box state if true, otherwise false.
    */
    public boolean getAxisBoundingBox() {
        return axisBoundingBox;
    }

    /* Returns whether grids and axis annotations are skipped while an
    * action is in progress.
    * @return The fast action state.
    */
    public boolean getFastAction() {
        return fastAction;
    }

    /* Sets whether grids and axis annotations are skipped while an
    * action is in progress.
    * @param fr The fast action state.
    */
    public void setFastAction(boolean fr) {
        if (fr == fastAction) {
            return;
        }
        fastAction = fr;
    }

    /** Returns the depth of the graph.  Helper method for 3D effects.
    * @return The 3D depth of the graph defined in percentage.
    */
    public int getDepth() {
        return depth;
    }

    /** Sets the depth of the graph.  Helper method for 3D effects.
    * @param newDepth ( 0 to MAX_DEPTH )
    */
    public void setDepth(int newDepth) {
        chart.outputDebug("JCChartArea::setDepth");
        // The depth is clamped to 0..MAX_DEPTH, so an out-of-range value never throws. Only a real
        // change triggers a recalc.
        int tdepth = (int) JCNumberUtil.clamp(newDepth, 0.0, (double) MAX_DEPTH);
        if (depth == tdepth) {
            return;
        }
        depth = tdepth;
        setChanged(true, 2);
    }

    /** Returns the elevation of the graph.  Helper method for 3D effects.
    * @return The elevation in degrees.
    */
    public int getElevation() {
        return elevation;
    }

    /** Sets the elevation of the graph.  Helper method for 3D effects.
    * @param newElevation ( +/- MAX_ELEVATION ).
    */
    public void setElevation(int newElevation) {
        chart.outputDebug("JCChartArea::setElevation");
        // The elevation is clamped to +/- MAX_ELEVATION degrees.
        int televation = (int) JCNumberUtil.clamp(newElevation, (double) -MAX_ELEVATION, (double) MAX_ELEVATION);
        if (televation == elevation) {
            return;
        }
        elevation = televation;
        setChanged(true, 2);
    }

    /** Set the 3D bar shape. 
    */
    public void set3dBarShape(int n3dBarShape) {
        this.n3dBarShape = n3dBarShape;
    }

    /** Return the 3D bar shape. 
    */
    public int get3dBarShape() {
        return n3dBarShape;
    }

    /** Returns the rotation of the graph.  Helper method for 3D effects.
    * @return The rotation of the graph in degrees.
    */
    public int getRotation() {
        return rotation;
    }

    /** Sets the rotation of the graph.  Helper method for 3D effects.
    * @param newRotation ( +/- MAX_ROTATION ).
    */
    public void setRotation(int newRotation) {
        chart.outputDebug("JCChartArea::setRotation");
        // The rotation is clamped to +/- MAX_ROTATION degrees.
        int trotation = (int) JCNumberUtil.clamp(newRotation, (double) -MAX_ROTATION, (double) MAX_ROTATION);
        if (trotation == rotation) {
            return;
        }
        rotation = trotation;
        setChanged(true, 2);
    }

    public boolean getChanged() {
        // The area also counts as changed when any data view or axis is changed on its own, even
        // if this region's flag is clear.
        return super.getChanged() || isDirty();
    }

    public void setChanged(boolean n, int cf) {
        this.chart.outputDebug("JCChartArea::setChanged");
        int i;
        Object t;
        // The parent can be missing before the area is added to a chart, and then nothing changes
        // state, not even the flags.
        JCChart chart = (JCChart) getParent();
        if (chart == null) {
            return;
        }

        ensureDrawables();
        Object key;
        Enumeration e;
        ChartDraw d;
        e = drawables.keys();
        for (; e.hasMoreElements();) {
            key = e.nextElement();
            d = (ChartDraw) drawables.get(key);
            // Every drawable is marked changed whatever n is. Only a clear (n false) also clears
            // the flag on its data view.
            d.setChanged(true, cf, false);
            if (!n) {
                d.dataObject.setChanged(false, 0, false);
            }
        }
        changed = n;
        if (changed) {
            // A set ORs the new bits into the accumulated flag; a clear replaces it with cf.
            changedFlag |= cf;
        } else {
            changedFlag = cf;
        }

        if (changed) {
            // While the chart is batched, the flags gather up without any recalc or repaint; the
            // work waits for the batch to end.
            if (!chart.isBatched()) {
                JCLegend legend = chart.getLegend();
                // Bit 0x20 makes the legend recalc, and bit 0x10 only marks it changed.
                if (legend != null && (cf & 0x20) > 0) {
                    legend.setChanged(true, 2, false);
                    legend.recalc();
                }
                if (legend != null && (cf & 0x10) > 0) {
                    legend.setChanged(true, 1, false);
                }
                // Bit 2 requires a full recalc before the repaint; bit 1 only needs a repaint.
                if ((cf & 2) > 0) {
                    recalc();
                    chart.repaint();
                } else if ((cf & 1) > 0) {
                    chart.repaint();
                }
            }
        } else {
            for (i = 0; i < xaxes.size(); i++) {
                t = xaxes.get(i);
                if (t != null && t instanceof JCAxis) {
                    ((JCAxis) t).setChanged(false, 0, false);
                }
            }
            for (i = 0; i < yaxes.size(); i++) {
                t = yaxes.get(i);
                if (t != null && t instanceof JCAxis) {
                    ((JCAxis) t).setChanged(false, 0, false);
                }
            }
        }
    }

    /** Return the PlotArea object.
    */
    public PlotArea getPlotArea() {
        if (plotArea == null) {
            plotArea = new PlotArea(this);
        }
        return plotArea;
    }

    protected Graphics rbGC = null;

    /** Paints the JCChartArea into the passed-in GC: the backplane,
    * grids, data views and axes, then any rubber band of an action
    * in progress.
    * @param gc  The Graphics context where the subcomponent of the
    * chart is to be drawn.
    */
    public void paintComponent(Graphics gc) {
        this.chart.outputDebug("JCChartArea::paintComponent");

        // return immediately if component isn't visible
        if (getParent() == null) {
            return;
        }
        if (isVisible() == false) {
            return;
        }

        super.paintComponent(gc);

        // translate the coordinates of the GC
        Graphics translatedGC = null;
        // Drawing goes to a copy of the context, so the translation and clips never leak to the
        // caller; the copy is disposed after the try block.
        if (gc != null) translatedGC = gc.create();
        Rectangle rect = getDrawingArea();
        if (gc != null) translatedGC.translate(rect.x, rect.y);

	java.awt.Rectangle defClipRect = null;
	Graphics thisGC = null;
	if( translatedGC != null ) {
	    defClipRect = translatedGC.getClipBounds();
	    thisGC = translatedGC;
	}

        java.awt.Rectangle tempClipRect;
        java.awt.Rectangle localClipRect;
        java.awt.Rectangle caClipRect = new java.awt.Rectangle(0, 0, 
		chartAreaRect.width, chartAreaRect.height);

        JCChart chart = (JCChart) getParent();

        try {
            // set the clip and draw the backplane
	    tempClipRect = clipForDrawing();
	    if( gc != null ) {
		thisGC.clipRect( tempClipRect.x, tempClipRect.y, tempClipRect.width, tempClipRect.height );
	    }
            drawBackplane(thisGC);

	    // Each drawing stage restores the original clip before setting its own, because clipRect
	    // only ever shrinks the current clip.
	    if( gc != null ) thisGC.setClip( defClipRect.x, defClipRect.y, 
		defClipRect.width, defClipRect.height );

	    // set the local clip rectangle for some data types
	    localClipRect = clipToEntirePlotRect();

            // When a pie is the first visible view, only pies are drawn, with no axes or grids.
            if (pieFirst) {
		ensureDrawables();
                Iterator i = chart.getOriginalDataView().iterator();
                while (i.hasNext()) {
                    ChartDataView dv = (ChartDataView) i.next();
                    ChartDraw d = getDrawable(dv);
                    if (d != null && dv.getChartType() == 11) {
			if( thisGC != null) {
			    thisGC.clipRect( localClipRect.x, localClipRect.y, 
				    localClipRect.width, localClipRect.height );
			}
                        d.draw(thisGC);
			if( thisGC != null ) thisGC.setClip( defClipRect.x, 
			    defClipRect.y, defClipRect.width, defClipRect.height );
                    }
                }
            } else if (draw3D) {
		ensureDrawables();

                JCAxis frontXAxis = null;
                JCAxis frontYAxis = null;
                // The first 3D view (type 9 or 10) decides which axes are in front.
                Iterator i = chart.getOriginalDataView().iterator();
                while (i.hasNext()) {
                    ChartDataView dv = (ChartDataView) i.next();
                    if (is3DChartType(dv.getChartType())) {
                        frontXAxis = dv.getXAxis();
                        frontYAxis = dv.getYAxis();
                        break;
                    }
                }

		if( axisDrawOkay ) {
		    // call preDrawX, Y for 3D axes
		    if( thisGC != null ) thisGC.clipRect( localClipRect.x, localClipRect.y, 
				localClipRect.width, localClipRect.height );
		    preDraw3DAxes( thisGC, frontXAxis, frontYAxis );
		    if( thisGC != null ) thisGC.setClip( defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height );

		    // draw axis Box
		    if( axisBoundingBox ) {
			if( thisGC != null ) {
			    thisGC.clipRect( tempClipRect.x, tempClipRect.y, 
				    tempClipRect.width, tempClipRect.height );
			    thisGC.setColor( plotArea.getForeground() );
			    thisGC.drawRect( backplane.x, backplane.y, 
				backplane.width, backplane.height );
			    thisGC.setClip( defClipRect.x, defClipRect.y, 
				defClipRect.width, defClipRect.height );
			}
		    }

		    // draw axes grids
		    if( thisGC != null ) {
			thisGC.clipRect( backplane.x+1, backplane.y+1, 
			    backplane.width-1, backplane.height-1 );
		    }
		    if( !fastAction || !inAction ) {
			preDrawGrids(thisGC, xaxes );
			preDrawGrids(thisGC, yaxes );
		    }
		    if( thisGC != null ) {
			thisGC.setClip( defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height );
			thisGC.clipRect( localClipRect.x, localClipRect.y, localClipRect.width, localClipRect.height );
		    }

                    // pre draw the outline trough
                    if (frontXAxis != null) {
                        frontXAxis.preDrawOutlineTrough(thisGC);
                    }
                    if (frontYAxis != null) {
                        frontYAxis.preDrawOutlineTrough(thisGC);
                    }
		    if( thisGC != null ) thisGC.setClip( defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height );
                }

                // call main draw for 3D backplane axes
		if( axisDrawOkay ) {
		    if( thisGC != null ) thisGC.clipRect( caClipRect.x, caClipRect.y, caClipRect.width, caClipRect.height );
		    drawBpAxes(thisGC, xaxes );
		    drawBpAxes(thisGC, yaxes );
		    if( !fastAction || !inAction ) {
			drawBpAxisAnnotationsAndTitle(thisGC, xaxes);
			drawBpAxisAnnotationsAndTitle(thisGC, yaxes);
		    }
		    if( thisGC != null ) thisGC.setClip( defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height );
		}

                // draw non-3D series on the backplane
                i = chart.getOriginalDataView().iterator();
                for (; i.hasNext();) {
                    ChartDataView dv = (ChartDataView) i.next();
                    ChartDraw d = getDrawable(dv);
                    // skip pies, frontplane series and 3D series
                    if (d == null || dv.getChartType() == 11 || d.drawFront || dv.is3DChartType()) {
                        continue;
                    }

                    // types other than 0 and 1 are clipped to the plot rect
                    if (dv.getChartType() != 0 && dv.getChartType() != 1) {
                        // In this loop and the next, clip calls are made without a null check, so
                        // a null context would throw here. The exception is caught and printed
                        // below.
                        thisGC.clipRect(localClipRect.x, localClipRect.y, localClipRect.width, localClipRect.height);
                        d.draw(thisGC);
                        thisGC.setClip(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height);
                    } else {
			// types 0 and 1 are clipped to the symbol-padded plot rect
			thisGC.clipRect(tempClipRect.x, tempClipRect.y, tempClipRect.width, tempClipRect.height);
			d.draw(thisGC);
			thisGC.setClip(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height);
		    }
		}

		// draw 3D series
                Iterator i2 = chart.getOriginalDataView().iterator();
                for (; i2.hasNext();) {
                    ChartDataView dv = (ChartDataView) i2.next();
                    ChartDraw d = getDrawable(dv);
                    // only 3D series, no pies
                    if (d == null || dv.getChartType() == 11 || !dv.is3DChartType()) {
                        continue;
                    }
                    // types other than 0 and 1 are clipped to the plot rect
                    if (dv.getChartType() != 0 && dv.getChartType() != 1) {
			if( thisGC != null ) {
			    thisGC.clipRect(localClipRect.x, localClipRect.y, localClipRect.width, localClipRect.height);
			}
                        d.draw(thisGC);
			if( thisGC != null ) {
			    thisGC.setClip(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height);
			}
                    } else {
			// types 0 and 1 are clipped to the symbol-padded plot rect
			if( thisGC != null ) {
			    thisGC.clipRect(tempClipRect.x, tempClipRect.y, tempClipRect.width, tempClipRect.height);
			}
			d.draw(thisGC);
			if( thisGC != null ) {
			    thisGC.setClip(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height);
			}
		    }
		}

		// call draw for 3D frontplane axes
		if( axisDrawOkay ) {
		    if( thisGC != null ) thisGC.clipRect( caClipRect.x, caClipRect.y, caClipRect.width, caClipRect.height );
		    drawFpAxes(thisGC, xaxes );
		    drawFpAxes(thisGC, yaxes );
		    if( !fastAction || !inAction ) {
			drawFpAxisAnnotationsAndTitle(thisGC, xaxes);
			drawFpAxisAnnotationsAndTitle(thisGC, yaxes);
		    }
		    if( thisGC != null ) thisGC.setClip( defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height );
		}

		// draw frontplane objects
                i = chart.getOriginalDataView().iterator();
                for (; i.hasNext();) {
                    ChartDataView dv = (ChartDataView) i.next();
                    ChartDraw d = getDrawable(dv);
                    if (d != null && dv.getChartType() != 11) {
                        // 3D series are already drawn
                        if (dv.is3DChartType()) {
                            continue;
                        }
                        // backplane series are already drawn
                        if (!d.drawFront) {
                            continue;
                        }
                        // types other than 0 and 1 are clipped to the plot rect
                        if (dv.getChartType() != 0 && dv.getChartType() != 1) {
			    if( thisGC != null ) {
				thisGC.clipRect(localClipRect.x, localClipRect.y, localClipRect.width, localClipRect.height);
			    }
                            d.draw(thisGC);
			    if( thisGC != null ) {
				thisGC.setClip(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height);
			    }
                        } else {
			    // types 0 and 1 are clipped to the symbol-padded plot rect
			    if( thisGC != null ) thisGC.clipRect( tempClipRect.x, tempClipRect.y, tempClipRect.width, tempClipRect.height );
			    d.draw(thisGC);
			    if( thisGC != null ) thisGC.setClip( defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height );
			}
                    }
		}
                // end 3D Effect
            } else {
                // not Pie First or 3D
		if( axisDrawOkay && ( !fastAction || !inAction ) ) {
		    // draw axis grids
		    if( thisGC != null ) {
			thisGC.clipRect( localClipRect.x, localClipRect.y, localClipRect.width, localClipRect.height );
		    }
		    preDrawGrids(thisGC, xaxes );
		    preDrawGrids(thisGC, yaxes );
		    if( thisGC != null ) thisGC.setClip( defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height );
		}
                ensureDrawables();

		if( thisGC != null ) {
		    thisGC.clipRect( localClipRect.x, localClipRect.y, localClipRect.width, localClipRect.height );
		}
                // display data views other than pies and types 0 and 1
                Iterator i = chart.getOriginalDataView().iterator();
                for (; i.hasNext();) {
                    ChartDataView dv = (ChartDataView) i.next();
                    ChartDraw d = (ChartDraw) drawables.get(dv);

                    if (d != null && dv.getChartType() != 11 &&
			dv.getChartType() != 0 &&
			dv.getChartType() != 1) {
                        d.draw(thisGC);
                    }
                }
		if( thisGC != null ) {
		    thisGC.setClip(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height);
		}

		if( axisDrawOkay ) {
                    // display axes
		    if( thisGC != null ) thisGC.clipRect( caClipRect.x, caClipRect.y, caClipRect.width, caClipRect.height );
		    drawAxes(thisGC, xaxes );
		    drawAxes(thisGC, yaxes );
		    if( !fastAction || !inAction ) {
			drawAxisAnnotationsAndTitle(thisGC, xaxes);
			drawAxisAnnotationsAndTitle(thisGC, yaxes);
		    }
		    if( thisGC != null ) thisGC.setClip( defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height );
		}

                // display types 0 and 1 over the axes, clipped to the symbol-padded plot rect
		if( thisGC != null ) thisGC.clipRect( tempClipRect.x, tempClipRect.y, tempClipRect.width, tempClipRect.height );
                i = chart.getOriginalDataView().iterator();
                for (; i.hasNext();) {
                    ChartDataView dv = (ChartDataView) i.next();
                    ChartDraw d = (ChartDraw) drawables.get(dv);
                    if (d != null && dv.getChartType() != 11 &&
                            (dv.getChartType() == 0 ||
                            dv.getChartType() == 1)) {
                        d.draw(thisGC);
                    }
                }
                if( thisGC != null ) thisGC.setClip( defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height );
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        if (translatedGC != null) {
            translatedGC.dispose();
        }

        // Rubber banding additions
        rbGC = gc;
        if (handler != null) {
            handler.reanimate(last.x, last.y);
        }
        rbGC = null;

        // the chart is drawn, so mark it as clean
        JCChart cht = (JCChart) getParent();
        if (cht.hasChartLabelManager()) {
            cht.getChartLabelManager().recalcChangedChartLabels();
        }

        // Painting clears the changed state, so the next recalc returns at once unless something
        // changes again.
        setChanged(false, 0);
    }

    protected Point last = new Point(0, 0);

    /** Show selected area in chart.
    * @param x X coordinate in chart area
    * @param y Y coordinate in chart area
    */
    void showAction(int x, int y) {
        // The same point twice is ignored, because drawing the XOR band again would erase it.
        if (last.x == x && last.y == y) {
            return;
        }
        last.x = x;
        last.y = y;
        handler.animate(x, y);
    }

    /** Hide selected area in chart.
    * @param x X coordinate in chart area
    * @param y Y coordinate in chart area
    */
    void endAction(int x, int y) {
        if (handler == null) {
            return;
        }
        // The field is cleared before end() runs, so a reentrant call cannot end the same action
        // twice.
        ActionHandler tmp = handler;
        handler = null;
        tmp.end(x, y);
    }

    /**  Start point or set cancel point for selected area in chart.
    * @param et EventTrigger object
    * @param x X coordinate in chart area
    * @param y Y coordinate in chart area
    */
    void startAction(EventTrigger et, int x, int y) {
        handler = ActionHandler.makeHandler(et.getAction(), this);
        if (handler != null) {
            handler.start(x, y);
        }
    }

    /** Gets the ChartArea's preferred size. This size is used, for instance, by a container
    *  when laying out components. The container's layout manager will look
    *  at the subcomponent's preferred size.  The layout may choose to
    *  take it into account or not.
    * @return This ChartArea's preferred size.
    * @see getMinimumSize
    */
    public Dimension getPreferredSize() {
        JCChart chart = (JCChart) getParent();

        ensureDrawables();

        Dimension ps;
        ps = super.getPreferredSize();
        // A size of zero or less is treated as not yet known and becomes 100 x 100.
        if (ps == null) {
            ps = new Dimension(0, 0);
        }

        // a size of zero or less means the size isn't known yet,
        // so fall back to a default
        if (ps == null || ps.width <= 0 || ps.height <= 0) {
            ps = new Dimension();
            ps.width = 100;
            ps.height = 100;
        }

        return ps;
    }

    /** Minimum size for a JCChartArea object; the same as the
    * preferred size.
    * @return The minimum size of a ChartArea
    */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /** Recalculates the ChartArea state. Side effects include calculating
    * location of axes and objects for determining location in bounding boxes.
    * Does nothing while the chart area has no size.
    * @see getPreferredSize
    */
    public void recalc() {
        this.chart.outputDebug("JCChartArea::recalc");
        if (getParent() == null) {
            return;
        }
        // A recalc runs only when something is changed or the component has been invalidated.
        if (!isChanged() && isValid()) {
            return;
        }
        ensureDrawables();

	this.chart.outputDebug( "JCChartArea::recalc (getSize w="+ 
	    getSize().width +", h="+ getSize().height +")" );
        // A zero or negative size leaves the area marked as changed, so the next setBounds or
        // paint calls recalc again.
        if (getSize().width <= 0 || getSize().height <= 0) {
	    return;
        }

        try {
            // set Plot Area
            resetPlotArea();
            // calculate 3D Params
            calc3D();
            //
            // Axis Configuration
            //
            // calculate Axis limit interval and class specific parameters.
            // for all axes in chart.
            calcLimits();
            calcAxisParams(xaxes);
            calcAxisParams(yaxes);
            // During a fast action the anchor and annotation work is skipped, and only the limits
            // and axis parameters are refreshed.
            if (!inAction || !fastAction) {
                calcAnchors(xaxes);
                calcAnchors(yaxes);
                makeAnnotations(xaxes);
                makeAnnotations(yaxes);
                calcAnnotationExtents(xaxes);
                calcAnnotationExtents(yaxes);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        // the 3D deltas may be clamped by the layout; if so, lay out again
        layoutChartArea();
	// Clamping the deltas against the new plotRect changes the space the 3D axes need, so the
	// layout runs a second time. It runs at most twice.
	if( checkDeltaValues() ) layoutChartArea();

        //
        // Plot calculations
        //
        calcGraphExtents();

        //
        // Finish label configuration.
        //
        if (!inAction || !fastAction) {
            JCChart chart = (JCChart) getParent();
            if (chart.hasChartLabelManager()) {
                chart.getChartLabelManager().markAllChartLabelsForRecalc();
            }
        }

        // finally we are OK - set change to false
        setChanged(false, 0);
    } // recalc

    /** Lays out the plot rect and the axes.  Called by recalc(), which
    * calls it a second time if the DeltaX, DeltaY values had to be
    * limited.
    */
    public void layoutChartArea() {
	chart.outputDebug( "JCChartArea::layoutChartArea" );
	List horizAxes;
	List vertAxes;

	resetPlotArea();

	// first temporarily assign plotRect to plotArea sets so that
	// axis size calculations will be correct.  If plotArea.isDefault is
	// true, we will adjust plotRect below
	symbolPad = (getBiggestSymbolSize() + 1) / 2;
	int plotWidth = chartAreaRect.width - plotArea.left.value -
	    plotArea.right.value;
	int plotHeight = chartAreaRect.height - plotArea.top.value -
	    plotArea.bottom.value;
	plotRect = new Rectangle( plotArea.left.value, plotArea.top.value, 
	    plotWidth, plotHeight );

	// axes layout
	if( !pieFirst ) {
	    vertAxes = new Vector();
	    horizAxes = new Vector();
	    getHorizVertAxes(horizAxes, vertAxes);
	    // The axes are placed against the plotRect before each one lays itself out, because the
	    // axis layout reads the plotRect size.
	    adjustPlotRectForAxes( xaxes );
	    adjustPlotRectForAxes( yaxes );

	    layoutAxes(xaxes, false);
	    layoutAxes(yaxes, false);

	    adjustForExtents(horizAxes, vertAxes);
            adjustForSymbols(horizAxes, vertAxes);
            // The second pass (last = true) lays the axes out again after the extents and symbol
            // padding have shrunk the plotRect.
            layoutAxes(xaxes, true);
            layoutAxes(yaxes, true);
            layoutOrigins(xaxes);
            layoutOrigins(yaxes);
	    adjustForOrthoExtents(horizAxes, vertAxes);

            if (!inAction || !fastAction) {
                layoutAnnotations(xaxes);
                layoutAnnotations(yaxes);
                checkAnnotations(xaxes);
                checkAnnotations(yaxes);
            }
        }

	// assign final values back to plotArea in case user wants
	// to know the current plot area attributes after any adjustments
	// due to axis sizes in this layout process
        if (plotArea.top.isDefault) 
	    plotArea.top.value = plotRect.y;
        if( plotArea.left.isDefault) 
	    plotArea.left.value = plotRect.x;
        if (plotArea.bottom.isDefault) 
	    plotArea.bottom.value = chartAreaRect.height - plotRect.y - plotRect.height;
        if (plotArea.right.isDefault) 
	    plotArea.right.value = chartAreaRect.width - plotRect.x - plotRect.width;
    }

    /** Returns the size of the largest symbol of all series. This method
    * is used during layout of the axes to calculate padding.
    * @return The largest symbol size
    */
    protected int getBiggestSymbolSize() {
        this.chart.outputDebug("JCChartArea::getBiggestSymbolSize");
        int biggest = 0;
        JCChart chart = (JCChart) getParent();
        if (chart != null) {
            JCChartStyle style;
            List cdvList = chart.getDataView(), seriesList;
            ChartDataView cdv;
            ChartDataViewSeries cdvs;
            int i, j;
            for (i = 0; i < cdvList.size(); i++) {
                cdv = (ChartDataView) cdvList.get(i);
                seriesList = cdv.getSeries();
                for (j = 0; j < seriesList.size(); j++) {
                    cdvs = (ChartDataViewSeries) seriesList.get(j);
                    style = cdvs.getStyle();
                    biggest = Math.max(biggest, style.getSymbolSize());
                }
            }
        }
        return biggest;
    }

    public boolean isDirty() {
        int i;
        ensureDrawables();
        Object key;
        Enumeration e;
        ChartDraw d;
        e = drawables.keys();
        for (; e.hasMoreElements();) {
            key = e.nextElement();
            d = (ChartDraw) drawables.get(key);
            if (d.dataObject.isChanged()) {
                return true;
            }
        }
        for (i = 0; i < xaxes.size(); i++) {
            if (((JCAxis) xaxes.get(i)).isChanged()) {
                return true;
            }
        }
        for (i = 0; i < yaxes.size(); i++) {
            if (((JCAxis) yaxes.get(i)).isChanged()) {
                return true;
            }
        }

        return false;
    } // isDirty

    protected boolean inSuperReshape = false;

    public void setBounds(int x, int y, int w, int h) {
        chart.outputDebug("JCChartArea::setBounds");

        // Unchanged bounds do nothing, which avoids a pointless recalc.
        if (x == getLocation().x && y == getLocation().y &&
		w == getSize().width && h == getSize().height ) {
	    return;
	}

        //
        // suppress repaint while the superclass reshapes
        //
        inSuperReshape = true;
        super.setBounds(x, y, w, h);
        inSuperReshape = false;

        // The fields are set directly rather than through setChanged, which would itself recalc
        // and repaint.
        changed = true;
        changedFlag |= 2;
        recalc();
    }

    public void repaint() {
        chart.outputDebug("JCChartArea::repaint");
        if (getSize().width <= 0 || getSize().height <= 0) {
            return;
        }
        if (inSuperReshape) {
            return;
        }
        super.repaint();
    }

    public int getDeltaX() {
        return deltaX;
    }

    public void setDeltaX(int dx) {
        deltaX = dx;
    }

    public int getDeltaY() {
        return deltaY;
    }

    public void setDeltaY(int dy) {
        deltaY = dy;
    }

    public boolean getDraw3D() {
        return draw3D;
    }

    public boolean getHasBar() {
        return hasBar;
    }

    public Rectangle getPlotRect() {
        return plotRect;
    }

    public Rectangle getChartAreaRect() {
        return chartAreaRect;
    }

    /** Gets the Action Handler of the action in progress.
    *
    * @return The current action handler, or null if no action is in progress.
    */
    public ActionHandler getActionHandler() {
        return handler;
    }

    /** Returns whether an action is in progress on the chart area.
    * @see getFastAction
    * @return The in-action state.
    */
    public boolean getInAction() {
        return inAction;
    }

    public void setInAction(boolean ia) {
        inAction = ia;
    }

    /** Finds the named JCAxis, searching in this order:
    * <P><ol>
    * <LI> XAxes
    * <LI> YAxes
    * </ol>
    * @param axisName The name of the axis to search
    * @return axis The JCAxis named axisName, or null if no axes are named axisName.
    */
    public JCAxis findAxisByName(String axisName) {
        chart.outputDebug("JCChartArea::findAxisByName");
        // X axes are searched first, so when an X and a Y axis share a name, the X axis is
        // returned.
        JCAxis ax = findAxisByName(axisName, true);
        if (ax == null) {
            ax = findAxisByName(axisName, false);
        }
        return ax;
    }

    protected JCAxis findAxisByName(String axisName, boolean x) {
        // Only the chosen list is searched; the first axis whose name matches exactly wins.
        List axes = (x) ? xaxes : yaxes;
        if (axes == null) {
            return null;
        }
        ListIterator i = axes.listIterator();
        for (; i.hasNext();) {
            Object it = i.next();
            if (it instanceof JCAxis && axisName.equals(((JCAxis) it).getName())) {
                return (JCAxis) it;
            }
        }
        return null;
    }

    void layoutAnnotations(List axes) {
        chart.outputDebug("JCChartArea::layoutAnnotations");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            ax.layoutAnnotations();
        }
    }

    /** Adds a new ChartDraw object for the specified data view to the
    * JCChartArea's list of drawables, replacing a matching one.
    * @param dataObject	The data view to draw.
    */
    private void addDrawable(ChartDataView dataObject) {
        chart.outputDebug("JCChartArea::addDrawable");
        if (dataObject == null) {
            return;
        }
        if (hasMatchingDrawable(dataObject)) {
            removeDrawable(dataObject);
        }
        ChartDraw dr = ChartDraw.makeDrawObject(dataObject);
        drawables.put(dataObject, dr);
    }

    /** Removes the drawable of the specified data view from the list.
    * @param dataObject The data view whose ChartDraw object is removed.
    */
    void removeDrawable(ChartDataView dataObject) {
        if (drawables != null) {
            drawables.remove(dataObject);
        }
    }

    void clearDrawables() {
        drawables = null;
    }

    /** Returns true if the data view has a ChartDraw whose chart type
    * is the same as the data view's current chart type.
    */
    boolean hasMatchingDrawable(ChartDataView dataObject) {
        chart.outputDebug("JCChartArea::hasMatchingDrawable");
        // A drawable matches only while its type still equals the view's type, so changing a
        // view's type makes the old drawable stale.
        if (drawables.containsKey(dataObject)) {
            ChartDraw d = (ChartDraw) drawables.get(dataObject);
            if (d.chartType == d.dataObject.getChartType()) {
                return true;
            }
        }
        return false;
    }

    /** Returns the ChartDraw of the data view if its chart type matches
    * the data view's current chart type, otherwise null.
    */
    public ChartDraw getDrawable(ChartDataView dataObject) {
        ChartDraw ret = null;
        if (drawables != null && drawables.containsKey(dataObject)) {
            ChartDraw d = (ChartDraw) drawables.get(dataObject);
            // A stale drawable counts as absent, so it is skipped in drawing and picking until
            // ensureDrawables replaces it.
            if (d.chartType == d.dataObject.getChartType()) {
                ret = d;
            }
        }
        return ret;
    }

    /**  This method calculates the value (anchor) where the
    * axis lines on Cartesian charts will cross.
    */
    void calcAnchors(List axes) {
        chart.outputDebug("JCChartArea::calcAnchors");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            ax.calcAnchors();
        }
    }

    /** Clears and recalculates the data limits of the data views.
    * If a pie is drawn first, only the first visible pie is calculated;
    * otherwise all visible non-pie data views are.
    */
    void calcLimits() {
        this.chart.outputDebug("JCChartArea::calcLimits");
        clearLimits();
        JCChart chart = (JCChart) getParent();
        if (chart == null) {
            return;
        }
        // With a pie first, only the first visible pie gets limits; the other views keep the
        // cleared limits.
        if (pieFirst) {
            Iterator i = chart.getOriginalDataView().iterator();
            for (; i.hasNext();) {
                ChartDataView data = (ChartDataView) i.next();
                if (!data.isVisible()) {
                    continue;
                }
                if (data.getChartType() == 11) {
                    data.calcLimits();
                    return;
                }
            }
        } else {
            Iterator i = chart.getOriginalDataView().iterator();
            for (; i.hasNext();) {
                ChartDataView data = (ChartDataView) i.next();
                if (data.getChartType() != 11 &&
                        data.isVisible()) {
                    data.calcLimits();
                }
            }
        }
    }

    void clearLimits() {
        this.chart.outputDebug("JCChartArea::clearLimits");
        JCChart chart = (JCChart) getParent();
        if (chart == null) {
            return;
        }
        Iterator i = chart.getOriginalDataView().iterator();
        for (; i.hasNext();) {
            ChartDataView data = (ChartDataView) i.next();
            data.clearLimits();
        }
    }

    /** Cancel current action.
    */
    void cancel() {
        // reset the selected action
        handler = null;
        inAction = false;
        setChanged(true, 2);
    }

    /** Cancels the active action and reset the graph to its default state.
    */
    void reset() {
        this.chart.outputDebug("JCChartArea::reset");
        JCChart chart = (JCChart) getParent();
        if (chart == null) {
            return;
        }
        boolean batched = chart.isBatched();
        // Batching stops each axis change from recalculating on its own; cancel() does it once,
        // and then the caller's batch state comes back.
        chart.setBatched(true);

        if (horizActionAxis != null) {
            // Marking the min and max as default lets the action axes return to their computed
            // range.
            horizActionAxis.min.isDefault = true;
            horizActionAxis.max.isDefault = true;
            horizActionAxis.setChanged(true, 2, false);
            chart.sendEvent(horizActionAxis);
        }
        if (vertActionAxis != null) {
            vertActionAxis.min.isDefault = true;
            vertActionAxis.max.isDefault = true;
            vertActionAxis.setChanged(true, 2, false);
            chart.sendEvent(vertActionAxis);
        }
        cancel();
        chart.setBatched(batched);
    }

    void drawRubberBand(Point p, Point start) {
        if (p == null) {
            return;
        }
        // A band with zero width or height is not drawn.
        if (p.x == start.x || p.y == start.y) {
            return;
        }

        int ulx = start.x;
        int uly = start.y;
        int lrx = p.x;
        int lry = p.y;

        if (rbGC == null && getParent() == null) {
            return;
        }
        Graphics gc = (rbGC == null) ? getGraphics().create() : rbGC.create();

        int tempx, tempy;
        // The corners are sorted so that drawRect gets a non-negative width and height whichever
        // way the drag went.
        if (lrx - ulx < 0) {
            tempx = lrx;
            lrx = ulx;
            ulx = tempx;
        }

        if (lry - uly < 0) {
            tempy = lry;
            lry = uly;
            uly = tempy;
        }
        // Two XOR rectangles, one pixel apart, show up on both light and dark backgrounds, and
        // drawing the same band again erases it.
        gc.setXORMode(Color.white);
        gc.drawRect(ulx, uly, lrx - ulx, lry - uly);
        gc.setXORMode(Color.black);
        gc.drawRect(ulx + 1, uly + 1, lrx - ulx, lry - uly);

        gc.dispose();
    }

    void drawRubberLine(Point start, Point end) {
        if (start == null || end == null) {
            return;
        }

        if (getParent() == null) {
            return;
        }

        Graphics gc = getGraphics().create();

        gc.setXORMode(Color.white);
        gc.drawLine(start.x, start.y, end.x, end.y);
        gc.setXORMode(Color.black);
        gc.drawLine(start.x + 1, start.y + 1, end.x + 1, end.y + 1);

        gc.dispose();
    }

    /** Returns the data index nearest to the point, either in the given
    * data view or, if it is null, in all data views: frontplane series
    * first, then 3D series, then backplane series.
    */
    JCDataIndex pick(Point p, ChartDataView data, int focus) {
        JCDataIndex di = null;
        ChartDraw drawable = null;
        JCChart chart = (JCChart) getParent();
        if (chart == null) {
            return null;
        }

        if (data != null) {
            drawable = getDrawable(data);
            if (drawable != null) {
                di = drawable.pick(p, (focus == -1) ? data.getPickFocus() : focus);
            }
            if (di != null) {
                di.obj = this;
                di.dataView = data;
            }
            return di;
        }

        ListIterator i;

        List dtList = chart.getOriginalDataView();
        // Each pass walks the views from last to first. A later match wins only if it is strictly
        // closer, so on a tie the view drawn on top is picked.
        i = dtList.listIterator(dtList.size());
        for (; i.hasPrevious();) {
            ChartDataView dv = (ChartDataView) i.previous();
            ChartDraw d = getDrawable(dv);
            if (d == null || dv.is3DChartType()) {
                continue;
            }
            if (d.drawFront) {
                di = pickOne(d, p, focus, di);
            }
        }

        i = dtList.listIterator(dtList.size());
        for (; i.hasPrevious();) {
            ChartDataView dv = (ChartDataView) i.previous();
            ChartDraw d = getDrawable(dv);
            if (d == null || !dv.is3DChartType()) {
                continue;
            }
            di = pickOne(d, p, focus, di);
        }

        i = dtList.listIterator(dtList.size());
        for (; i.hasPrevious();) {
            ChartDataView dv = (ChartDataView) i.previous();
            ChartDraw d = getDrawable(dv);
            if (d == null || (d.drawFront) || dv.is3DChartType()) {
                continue;
            }
            di = pickOne(d, p, focus, di);
        }
        return di;
    }

    private JCDataIndex pickOne(ChartDraw d, Point p, int focus, JCDataIndex di) {
        JCDataIndex nd = d.pick(p, (focus == -1) ? d.dataObject.getPickFocus() : focus);
        if (nd != null) {
            nd.obj = this;
            nd.dataView = d.dataObject;
        }
        if (di == null) {
            di = nd;
        } else if (nd != null && di.distance > nd.distance) {
            di = nd;
        }
        return di;
    }

    /** Returns whether the axis is in the XAxes list
    */
    boolean isXAxis(JCAxis ax) {
        return xaxes.contains(ax);
    }

    /** Return if 3D chart type 
    */
    private boolean is3DChartType(int chartType) {
        if (chartType == 9 ||
                chartType == 10 ) {
            return true;
        }
        return false;
    }

    /** Return horizontal axes as List h and vertical
    * axes in List v. 
    */
    private void getHorizVertAxes(List h, List v) {
        chart.outputDebug("JCChartArea::getHorizVertAxes");
        int i;
        JCAxis ax;

        for (i = 0; i < xaxes.size(); i++) {
            ax = (JCAxis) xaxes.get(i);
            if (ax.vertical) {
                v.add(ax);
            } else {
                h.add(ax);
            }
        }
        for (i = 0; i < yaxes.size(); i++) {
            ax = (JCAxis) yaxes.get(i);
            if (ax.vertical) {
                v.add(ax);
            } else {
                h.add(ax);
            }
        }
    }

    /** Draw the plot area background and, if set, the axis bounding box,
    * and remember the backplane rectangle.  Nothing is drawn if the only
    * data view is a pie.
    */
    private void drawBackplane(Graphics gc) {
        this.chart.outputDebug("JCChartArea::drawBackplane");
        JCChart chart = (JCChart) getParent();
        if (chart == null) {
            return;
        }

        // A chart whose only view is a pie has no backplane, so the last backplane rectangle is
        // kept.
        if (chart.getOriginalDataView().size() == 1 &&
            ((ChartDataView)chart.getOriginalDataView().get(0)).
                    getChartType() == 11) {
             return;
        }

        // polar backplanes are not supported
        boolean isPolar = false;
        if (isPolar) {
            throw new RuntimeException("Polar backplane not implemented");
        }

	// create fill style for filling background
        JCFillStyle fs = null;
        if (this.isOpaque()) {
            plotArea.getBackground();
            fs = new JCFillStyle(plotArea.getBackground(), 1, chart);
	    fs.chart = chart;
	}

        int x = plotRect.x;
        int y = plotRect.y;
        int width = plotRect.width;
        int height = plotRect.height;

        // 2D backplane without axis box, or a pie drawn first
	if( ( !draw3D && !axisBoundingBox) || pieFirst ) {

	    // 2D rectangle background
	    if( fs != null && chart.plotAreaForeColor != null) {
		if( chart.plotAreaForeColor != null )
		    fs.setColor( chart.plotAreaForeColor );
		if( chart.plotAreaBackColor != null )
		    fs.setBackground( chart.plotAreaBackColor );
		fs.setFillPattern( chart.plotAreaPattern );
		fs.fillOutlineRect( gc, x, y, width, height, fs.getColor() );
	    }
            backplane = new Rectangle( x, y, width, height);
	} else {

	    // 3D or axis box backplane: adjust the rectangle to fill only
	    // the area within the box
	    if (draw3D && deltaX > 0) {
		x += deltaX;
	    }
	    if (draw3D && deltaY > 0) {
		y += deltaY;
	    }

	    int dx = draw3D ? JCNumberUtil.abs(deltaX) : 0;
	    int dy = draw3D ? JCNumberUtil.abs(deltaY) : 0;

	    // The width and height never go below 0, even if the deflection is larger than the plot.
	    width = Math.max(0, width - dx);
            height = Math.max(0, height - dy);

	    if( fs != null && chart.plotAreaForeColor != null) {
		if( chart.plotAreaForeColor != null )
		    fs.setColor( chart.plotAreaForeColor );
		if( chart.plotAreaBackColor != null )
		    fs.setBackground( chart.plotAreaBackColor );
		fs.setFillPattern( chart.plotAreaPattern );
		fs.setPicType(chart.plotAreaPicType );
		if( chart.plotAreaForeColor != null ||
			chart.plotAreaBackColor != null ) {
		    fs.fillRect(gc, x, y, width, height);
		}
	    }

	    // Handle axis bounding box 
	    if( axisBoundingBox ) {
		if(gc != null ) {
		    gc.setColor( plotArea.getForeground() );
		    gc.drawRect( x, y, width, height );
		}

		// borders
		if (fs != null) {
                    fs.setLinePattern(chart.plotAreaLPattern );
                    fs.setThickness(chart.plotAreaThickness);
                    fs.setLineColor(chart.plotAreaLColor);

		    fs.drawOutlineRect(gc, x, y, width, height, fs.getLineColor());
		}
	    }
	    backplane = new Rectangle(x, y, width, height);
	}
    }

    /** draw axes
    */
    private void drawAxes(Graphics gc, List axes) {
        chart.outputDebug("JCChartArea::drawAxes");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            if (!ax.visible) {
                continue;
            }
            ax.draw(gc);
        }
    }

    /** draw 3D backplane only. Called before data is drawn
    */
    private void drawBpAxes(Graphics gc, List axes) {
        chart.outputDebug("JCChartArea::drawBpAxes");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            if (!ax.visible || ax.isBar()) {
                continue;
            }
            ax.draw(gc);
        }
    }

    /** draw 3D frontplane only. Called after data is drawn
    */
    private void drawFpAxes(Graphics gc, List axes) {
        chart.outputDebug("JCChartArea::drawFpAxes");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            if (!ax.visible || !ax.isBar()) {
                continue;
            }
            ax.draw(gc);
        }
    }

    /** draw axes annotations and  title
    */
    private void drawAxisAnnotationsAndTitle(Graphics gc, List axes) {
        chart.outputDebug("JCChartArea::drawAxisAnnotationsAndTitle");
	int i;
	JCAxis ax;

	if( axes == null ) return;
	for( i = 0; i < axes.size(); i++ ) {
	    ax = (JCAxis)axes.get(i);
	    if( ax.visible )
		ax.drawAnnotationsAndTitle(gc);
	}
    }

    /** draw  axes annotations and  title 3D backplane only. */
    private void drawBpAxisAnnotationsAndTitle(Graphics gc, List axes) {
        chart.outputDebug("JCChartArea::drawBpAxisAnnotationsAndTitle");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            if (!ax.visible || ax.isBar()) {
                continue;
            }
            ax.drawAnnotationsAndTitle(gc);
        }
    }

    /** draw axes annotations and title 3D frontplane only.
    */
    private void drawFpAxisAnnotationsAndTitle(Graphics gc, List axes) {
        chart.outputDebug("JCChartArea::drawFpAxisAnnotationsAndTitle");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            if (!ax.visible || !ax.isBar()) {
                continue;
            }
            ax.drawAnnotationsAndTitle(gc);
        }
    }

    /** Prepare 3D backplane axes for drawing, choosing the drawing order
    * from the placement of the front axes and the 3D deltas.
    * @param frontX Cartesian front x-axis
    * @param frontY Cartesian front y-axis
    */
    private void preDraw3DAxes(Graphics gc, JCAxis frontX, JCAxis frontY) {
        chart.outputDebug("JCChartArea::preDraw3DAxes");
        int xPlacement;
        int yPlacement;
        boolean inverted;

        if (frontX == null || frontY == null) {
            return;
        }

        // If the front X axis is vertical, the X and Y roles are transposed, which flips the
        // ordering test below.
        inverted = frontX.vertical;
        xPlacement = frontX.getPlacement();
        yPlacement = frontY.getPlacement();
        // resolve placements relative to the other axis into 1 or 2
        // when the axis sits at the other axis' min or max
        if (xPlacement == 5) {
            // this is not truly accurate.  may want to use calcTrans on axis
            if (frontY.getOrigin() == frontY.getMax()) {
                xPlacement = 2;
            } else if (frontY.getOrigin() == frontY.getMin()) {
                xPlacement = 1;
            }
        } else if (xPlacement == 4) {
            if (frontX.getPlacementLocation() == frontY.getMax()) {
                xPlacement = 2;
            } else if (frontX.getPlacementLocation() == frontY.getMin()) {
                xPlacement = 1;
            }
        }

        if (yPlacement == 5) {
            if (frontX.getOrigin() == frontX.getMax()) {
                yPlacement = 2;
            } else if (frontX.getOrigin() == frontX.getMin()) {
                yPlacement = 1;
            }
        } else if (yPlacement == 4) {
            if (frontY.getPlacementLocation() == frontX.getMax()) {
                yPlacement = 2;
            } else if (frontY.getPlacementLocation() == frontX.getMin()) {
                yPlacement = 1;
            }
        }

        // swap placements 1 and 2 if axes are reversed
        if (frontX.isReversed()) {
            if (yPlacement == 1)
                yPlacement = 2;
            else if (yPlacement == 2)
                yPlacement = 1;
        }
        if (frontY.isReversed()) {
            if (xPlacement == 1)
                xPlacement = 2;
            else if (xPlacement == 2)
                xPlacement = 1;
        }

        frontX.preDrawCalc();
        frontY.preDrawCalc();

        // Axes of a graph deflected up and to the right, or down and to the left, need their back
        // faces drawn in an order that depends on the placement. Any other direction draws X, then
        // Y.
        if (deltaX >= 0 && deltaY < 0) {
            // top right
            if (yPlacement == 1 ||
                    yPlacement == 2 ||
                    xPlacement == 1 ||
                    xPlacement == 2) {
                if (yPlacement != 2 &&
                        (yPlacement == 1 ||
                        ((inverted) ? xPlacement != 1 :
                        xPlacement == 2))) {
                    frontY.preDraw(gc, true, false);
                    frontX.preDraw(gc, true, false);
                } else {
                    frontX.preDraw(gc, true, false);
                    frontY.preDraw(gc, true, false);
                }
            } else {
                // An axis crossing the middle has its back face drawn in two parts, around the
                // other axis.
                frontY.preDraw(gc, false, true);
                frontX.preDraw(gc, true, false);
                frontY.preDraw(gc, false, false);
            }
        } else if (deltaX < 0 && deltaY >= 0) {
            // bottom left
            if (yPlacement == 1 ||
                    yPlacement == 2 ||
                    xPlacement == 1 ||
                    xPlacement == 2) {
                if (yPlacement != 1 &&
                        (yPlacement == 2 ||
                        ((inverted) ? xPlacement == 1 :
                        xPlacement != 2))) {
                    frontY.preDraw(gc, true, false);
                    frontX.preDraw(gc, true, false);
                } else {
                    frontX.preDraw(gc, true, false);
                    frontY.preDraw(gc, true, false);
                }
            } else {
                frontX.preDraw(gc, false, false);
                frontY.preDraw(gc, true, false);
                frontX.preDraw(gc, false, true);
            }
        } else {
            frontX.preDraw(gc, true, false);
            frontY.preDraw(gc, true, false);
        } // delta Y code
    } // pre draw axes

    /** draw the grids of the axes in the list.
    * @param gc The Graphics context of the component.
    */
    private void preDrawGrids(Graphics gc, List axes) {
        chart.outputDebug("JCChartArea::preDrawGrids");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            ax.drawGrid(gc);
        }
    }

    /** This method places the axes on the sides of the plot rect and
    * shrinks the PlotRect by the space they take on default sides.
    */
    private void adjustPlotRectForAxes(List axes) {
        chart.outputDebug("JCChartArea::adjustPlotRectForAxes");
        int i;
        int leftSpace = 0, rightSpace = 0, topSpace = 0, bottomSpace = 0;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
	    if( !pieFirst ) {
		if (ax.vertical) {
		    // An axis never takes less room than its annotation extent across the axis.
		    if (ax.annoHandler.extents.ortho > ax.getWidth()) {
			ax.setSize(ax.annoHandler.extents.ortho, ax.getHeight());
		    }
		    if (ax.isLeftSide()) {
			// In 3D, axes on one side overlap, so the side takes the room of its widest axis; in
			// 2D they stack, so their widths add up.
			if (draw3D) leftSpace = Math.max(leftSpace, ax.getWidth());
			else leftSpace += ax.getWidth();
		    } else if (ax.isRightSide()) {
			if (draw3D) rightSpace = Math.max(rightSpace, ax.getWidth());
			else rightSpace += ax.getWidth();
		    }
		} else {
		    if (ax.annoHandler.extents.ortho > ax.getHeight()) {
			ax.setSize(ax.getWidth(), ax.annoHandler.extents.ortho);
		    }
		    if (ax.isTopSide()) {
			if (draw3D) topSpace = Math.max(topSpace, ax.getHeight());
			else topSpace += ax.getHeight();
		    } else if (ax.isBottomSide()) {
			if (draw3D) bottomSpace = Math.max(bottomSpace, ax.getHeight());
			else bottomSpace += ax.getHeight();
		    }
		}
	    } // not pieFirst
        }

	// while the plot area is being set, first widen plotRect by the
	// axis space on each default side
        if (this.chart.fPlotAreaIsSetting) {
             if (this.getPlotArea().getLeftIsDefault()) {
                    plotRect.x-= leftSpace;
		    plotRect.width+= leftSpace;
		}
		if (this.getPlotArea().getRightIsDefault()) {
		    plotRect.width+= rightSpace;
                }
                if (this.getPlotArea().getTopIsDefault()) {
                    plotRect.y-= topSpace;
		    plotRect.height+= topSpace;
		}
                if (this.getPlotArea().getBottomIsDefault()) {
		    plotRect.height+= bottomSpace;
                }
        }

        if (!this.getPlotArea().getLeftIsDefault()) {
             plotRect.x = this.getPlotArea().getLeft();
        }
        if (!this.getPlotArea().getTopIsDefault()) {
             plotRect.y = this.getPlotArea().getTop();
        }
        int leftX = plotRect.x;
        // A side that is set explicitly measures its edge in from the chart area's right or
        // bottom; a default side uses the current plotRect edge.
        int rightX = this.getPlotArea().getRightIsDefault() ? (plotRect.x + plotRect.width) : (this.chartAreaRect.width - this.getPlotArea().getRight());
        int topY = plotRect.y;
        int bottomY = this.getPlotArea().getBottomIsDefault() ? (plotRect.y + plotRect.height) : (this.chartAreaRect.height - this.getPlotArea().getBottom());

	// lay out axes from there
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
	    if( !pieFirst ) {
		if (ax.vertical) {
		    if (ax.isLeftSide()) {
			if (this.getPlotArea().getLeftIsDefault()) {
			    if (draw3D) {
				// In 3D every left axis ends at the same edge, leftSpace in from leftX; in 2D each
				// one advances leftX by its own width.
				ax.setLocation(leftX + leftSpace - ax.getWidth(), ax.getTop());
			    } else {
				ax.setLocation(leftX, ax.getTop());
				leftX += ax.getWidth();
			    }
			} else {
			    if (draw3D) 
				ax.setLocation(leftX - ax.getWidth(), ax.getTop());
			    else {
				ax.setLocation(leftX - leftSpace, ax.getTop());
				leftX += ax.getWidth();
			    }
			}
		    } else if (ax.isRightSide()) {
			if (this.getPlotArea().getRightIsDefault()) {
			    if (draw3D) {
				ax.setLocation(rightX - rightSpace, ax.getTop());
			    } else {
				ax.setLocation(rightX - rightSpace, ax.getTop());
				rightX += ax.getWidth();
			    }
			} else {
			    if (draw3D) 
				ax.setLocation(rightX, ax.getTop());
			    else {
				ax.setLocation(rightX, ax.getTop());
				rightX += ax.getWidth();
			    }
			}
		    }
		} else {
		    if (ax.isTopSide()) {
			if (this.getPlotArea().getTopIsDefault()) {
			    if (draw3D) {
				ax.setLocation(ax.getLeft(), topY + topSpace - ax.getHeight());
			    } else {
				ax.setLocation(ax.getLeft(), topY);
				topY += ax.getHeight();
			    }
			} else {
			    if (draw3D) ax.setLocation(ax.getLeft(), topY - ax.getHeight());
			    else {
				ax.setLocation(ax.getLeft(), topY - topSpace);
				topY += ax.getHeight();
			    }
			}
		    } else if (ax.isBottomSide()) {
			if (this.getPlotArea().getBottomIsDefault()) {
			    if (draw3D) {
				ax.setLocation(ax.getLeft(), bottomY - bottomSpace);
			    } else {
				ax.setLocation(ax.getLeft(), bottomY - bottomSpace);
				bottomY += ax.getHeight();
			    }
			} else {
			    if (draw3D)  ax.setLocation(ax.getLeft(), bottomY);
			    else {
				ax.setLocation(ax.getLeft(), bottomY);
				bottomY += ax.getHeight();
			    }
			}
		    }
		}
	    } // pieFirst
	}
        //
        // adjust the plot area based on placement of axes
        //
        if (this.getPlotArea().getLeftIsDefault()) {
             plotRect.x+= leftSpace;
             plotRect.width-= leftSpace;
	}
        if (this.getPlotArea().getRightIsDefault()) {
            plotRect.width = plotRect.width - rightSpace;
        }
        if (this.getPlotArea().getTopIsDefault()) {
            plotRect.y+= topSpace;
            plotRect.height-= topSpace;
        }
        if (this.getPlotArea().getBottomIsDefault()) {
            plotRect.height = plotRect.height - bottomSpace;
        }

	this.chart.outputDebug( 
	    "JCChartArea::adjustPlotRectForAxes (plotRect x,y,w,h="+
	    plotRect.x +"."+ plotRect.y +","+
	    plotRect.width +","+ plotRect.height +")" );
    }

    /** This method pads the plot rect on each default side so that
    * the largest symbol fits inside the chart area.
    */
    private void adjustForSymbols(List horizAxes, List vertAxes) {
        chart.outputDebug("JCChartArea::adjustForSymbols");
	int diff;

	// left, right, top, bottom
	if (this.getPlotArea().getLeftIsDefault()) {
	    // diff is the amount by which the space between the chart-area edge and the plot edge
	    // falls short of symbolPad. Example: a pad of 4 with the plot at x 1 gives diff 3.
	    diff = symbolPad - (plotRect.x - chartAreaRect.x);
	    if (diff > 0) {
		plotRect.x+= diff;
		plotRect.width-= diff;
		adjust(horizAxes, diff, 0, -diff, 0);
		// The trailing condition 1 or 2 moves only the vertical axes whose adjusted real placement
		// matches that side.
		adjust(vertAxes, diff, 0, 0, 0, 1);
	    }
        }
        if (this.getPlotArea().getRightIsDefault()) {
	    diff = symbolPad - (chartAreaRect.x + chartAreaRect.width -
			plotRect.x - plotRect.width);
		if (diff > 0) {
		    plotRect.width -= diff;
		    adjust(horizAxes, 0, 0, -diff, 0);
		    adjust(vertAxes, -diff, 0, 0, 0, 2);
		}
        }
        if (this.getPlotArea().getTopIsDefault()) {
	    diff = symbolPad - (plotRect.y - chartAreaRect.y);
	    if (diff > 0) {
		plotRect.y+= diff;
		plotRect.height-= diff;
		adjust(vertAxes, 0, diff, 0, -diff);
		adjust(horizAxes, 0, diff, 0, 0, 2);
	    }
        }
        if (this.getPlotArea().getBottomIsDefault()) {
	    diff = symbolPad - (chartAreaRect.y + chartAreaRect.height -
			plotRect.y - plotRect.height);
	    if (diff > 0) {
		plotRect.height-= diff;
		adjust(vertAxes, 0, -diff, 0, -diff);
		adjust(horizAxes, 0, -diff, 0, 0, 1);
	    }
        }
    }

    /** Layout the axes along the chart.
    * @param axes The list of axes to layout
    */
    private void layoutAxes(List axes, boolean last) {
        chart.outputDebug("JCChartArea::layoutAxes");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            ax.layoutAxis(last);
        }
    }

    /** layout anchor for axes in axes list. 
    */
    private void layoutOrigins(List axes) {
        chart.outputDebug("JCChartArea::layoutOrigins");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            ax.layoutOrigin();
        }
    }

    /** This method has to be called from layoutChartArea after laying
    * all of the axes out; it lets each axis check its annotations.
    */
    void checkAnnotations(List axes) {
        chart.outputDebug("JCChartArea::checkAnnotations");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            ax.checkAnnotations();
        }
    }

    /** Makes sure each visible data view has a ChartDraw object whose
    * chart type matches the data view's chart type, creating new ones
    * when the chart type has changed, and removes them for hidden data
    * views.  Also determines whether a pie is drawn first.
    */
    private void ensureDrawables() {
        this.chart.outputDebug("JCChartArea::ensureDrawables");
        JCChart chart = (JCChart) getParent();
        if (chart == null) {
            return;
        }
        // clearDrawables sets the table to null, and it is rebuilt here when next needed.
        if (drawables == null) {
            drawables = new Hashtable();
        }

	axisDrawOkay = true;
        pieFirst = false;
	int dvNumber = 0;
        Iterator i = chart.getOriginalDataView().iterator();
        while (i.hasNext()) {
	    ChartDataView dv = ((ChartDataView) i.next());
	    if (dv.isVisible()) {
		dvNumber++;
		// Only the first visible view decides pieFirst, and a pie there turns the axes off.
		if( dvNumber == 1 ) {
		    if (dv.getChartType() == 11) {
			pieFirst = true;
			axisDrawOkay = false;
		    }
		}
	    }
	    // A view whose drawable's type no longer matches its chart type gets a new drawable. A
	    // hidden view loses its drawable only if that drawable still matches.
	    if (!hasMatchingDrawable(dv) && dv.isVisible()) {
		addDrawable(dv);
	    } else if (hasMatchingDrawable(dv) && !dv.isVisible()) {
		removeDrawable(dv);
	    }
	}
    }

    /** Calculate axis parameters for axis list.
    */
    private void calcAxisParams(List axes) {
        chart.outputDebug("JCChartArea::calcAxisParams");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }

        // if any related axes exist, wait until all the intervals
        // are set for ALL axes before calling calcRelatedParams
        boolean hasRelated = false;
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            if (ax.formula != null) {
                hasRelated = true;
            }
            ax.chart = chart;
            ax.calcAxisParams(true);
        }
        if (!hasRelated) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            if (ax.formula != null) {
                ax.formula.calcRelatedParams();
            }
        }
    }

    /** makeAnnotations
    */
    private void makeAnnotations(List axes) {
        chart.outputDebug("JCChartArea::makeAnnotations");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            ax.makeAnnotations();
        }
    }

    /** calcAnnotationExtents
    */
    private void calcAnnotationExtents(List axes) {
        chart.outputDebug("JCChartArea::calcAnnotationExtents");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            ax.calcAnnotationExtents();
        }
    }

    /** Recalc the ChartDraw objects for this object's ChartDataView
    * objects
    */
    private void calcGraphExtents() {
        this.chart.outputDebug("JCChartArea::calcGraphExtents");

        // With a pie first, only one pie drawable is recalculated. It is the first one the
        // Hashtable yields, not necessarily the first in view order.
        if (pieFirst) {
            Enumeration e = drawables.keys();
            for (; e.hasMoreElements();) {
                ChartDataView key = (ChartDataView) e.nextElement();
                if (key.getChartType() == 11) {
                    ChartDraw d = (ChartDraw) drawables.get(key);
                    d.recalc();
                    return;
                }
            }
        } else {
            Object key;
            Enumeration e = drawables.keys();
            ChartDraw d;
            for (; e.hasMoreElements();) {
                key = e.nextElement();
                if (((ChartDataView) key).getChartType() != 11) {
                    d = (ChartDraw) drawables.get(key);
                    d.recalc();
                }
            }
        }
    }

    private void calcTransformation(List axes) {
        chart.outputDebug("JCChartArea::calcTransformation");
        int i;
        JCAxis ax;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            ax.calcTransformation();
        }
    }

    /** This method first finds the maximum extents for the Cartesian Axes
    * placed in the border region of each side of the JCChartArea.  Second, the
    * plotRect fields are modified accordingly, then the axes
    * coordinates are modified.
    */
    private void adjustForExtents(List horizAxes, List vertAxes) {
        chart.outputDebug("JCChartArea::adjustForExtents");

        Extents x = new Extents();
        Extents y = new Extents();

        findMaxExtents(horizAxes, x);
        findMaxExtents(vertAxes, y);

        int offset;
        // x.minor is the widest overhang past the left end of the horizontal axes. The plot only
        // moves in when that overhang reaches past plotRect.x and the left side is default.
        offset = x.minor - plotRect.x;
        if (offset > 0 && plotArea.left.isDefault) {
            plotRect.width -= offset;
            plotRect.x += offset;
            adjust(horizAxes, offset, 0, -offset, 0);
            adjust(vertAxes, offset, 0, 0, 0, 1);
        }
        offset = x.major - (chartAreaRect.width - plotRect.x - plotRect.width);
        if (offset > 0 && plotArea.right.isDefault) {
            plotRect.width -= offset;
            adjust(horizAxes, 0, 0, -offset, 0);
            adjust(vertAxes, -offset, 0, 0, 0, 2);
        }
        offset = y.major - (chartAreaRect.height - plotRect.y - plotRect.height);
        if (offset > 0 && plotArea.bottom.isDefault) {
            plotRect.height -= offset;
            adjust(vertAxes, 0, -offset, 0, -offset);
            adjust(horizAxes, 0, -offset, 0, 0, 1);
        }
        offset = y.minor - plotRect.y;
        if (offset > 0 && plotArea.top.isDefault) {
            plotRect.y += offset;
            plotRect.height -= offset;
            adjust(vertAxes, 0, offset, 0, -offset);
            adjust(horizAxes, 0, offset, 0, 0, 2);
        }
    }

    /** adjust ortho size and location.
    * If the plot rect changed, the axes are moved and resized to follow it.
    */
    private void adjustForOrthoExtents(List horizAxes, List vertAxes) {
        chart.outputDebug("JCChartArea::adjustForOrthoExtents");
        Rectangle old;
        int i;
        JCAxis ax;

        old = new Rectangle(plotRect.x, plotRect.y, plotRect.width,
                            plotRect.height);

        for (i = 0; i < horizAxes.size(); i++) {
            ax = (JCAxis) horizAxes.get(i);
            ax.adjustForOrthoExtent();
        }
        for (i = 0; i < vertAxes.size(); i++) {
            ax = (JCAxis) vertAxes.get(i);
            ax.adjustForOrthoExtent();
        }

        // If no axis changed the plotRect, the axes and origins stay as they are.
        if (plotRect.equals(old)) {
            return;
        }

        // adjust supporting
        adjust(vertAxes, 0, plotRect.y - old.y,
               0, plotRect.height - old.height);
        adjust(horizAxes, plotRect.x - old.x, 0,
               plotRect.width - old.width, 0);
        layoutOrigins(horizAxes);
        layoutOrigins(vertAxes);
    } // adjustForOrthoExtent

    /**  Returns the maximum extent on each of the four sides for
    * Cartesian style graphs.
    * @param axes List of axes to search for maximum extents
    * @param ex The Extents field of which axes in the list will
    * be placed.
    */
    private void findMaxExtents(List axes, Extents ex) {
        chart.outputDebug("JCChartArea::findMaxExtents");
        int i;
        JCAxis ax;
        Extents axex;

        if (axes == null) {
            return;
        }
        for (i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            axex = ax.getExtents();
            if (axex == null) {
                continue;
            }
            if (axex.major > ex.major) {
                ex.major = axex.major;
            }
            if (axex.minor > ex.minor) {
                ex.minor = axex.minor;
            }
            if (axex.ortho > ex.ortho) {
                ex.ortho = axex.ortho;
            }
        }
    } // findMaxExtents

    /** Moves and resizes all axes in the list.
    * @param axes List of axes to adjust the size/location.
    * @param x The offset added to the x coordinate of each axis.
    * @param y The offset added to the y coordinate of each axis.
    * @param w The offset added to the width of each axis.
    * @param h The offset added to the height of each axis.
    */
    private void adjust(List axes, int x, int y, int w, int h) {
        chart.outputDebug(
                "JCChartArea::adjust (x=" + x + ", y=" + y +
                ", w=" + w + ", h=" + h + ")");
        adjust(axes, x, y, w, h, 0);
    }

    /** Adjust the locations of a set of axes. Primarily used when
    * adding in extent information as a paddle.  It is also used for
    * adding symbol padding.
    * A condition of 0 adjusts every axis; otherwise only axes whose
    * adjusted real placement equals the condition are adjusted.
    */
    private void adjust(List axes, int xoff, int yoff, int woff, int hoff, int condition) {
        chart.outputDebug(
                "JCChartArea::adjust (xoff=" + xoff + ", yoff=" + yoff +
                ", woff=" + woff + ", hoff=" + hoff + ")");
        if (axes == null) {
          return;
        }
        // An all-zero offset is a no-op, so setBounds is not called for nothing.
        if (xoff == 0 && yoff == 0 && woff == 0 && hoff == 0) {
          return;
        }
        JCAxis ax;
        for (int i = 0; i < axes.size(); i++) {
            ax = (JCAxis) axes.get(i);
            // With condition 0, every axis in the list is moved.
            if (condition == 0 ||
                    condition == ax.getAdjustedRealPlacement()) {
                int x = ax.getLeft() + xoff;
                int y = ax.getTop() + yoff;
                int w = ax.getWidth() + woff;
                int h = ax.getHeight() + hoff;
                ax.setBounds(x, y, w, h);
            }
        }
    } // adjust

    /** Calculate the 3D ChartArea.
    * This method calculates values used in 3D Calculation for plotting
    * 3D objects.
    */
    private void calc3D() {
        this.chart.outputDebug("JCChartArea::calc3D");
        double nrotation = JCNumberUtil.degToRad(rotation);
        double nelevation = JCNumberUtil.degToRad(elevation);
        double sin_rotation = Math.sin(nrotation);
        double sin_elevation = Math.sin(nelevation);
        double cos_elevation = Math.cos(nelevation);
        double factor = (double) this.depth / 100.0;
        double dwidth = JCNumberUtil.max(1.0, (double) getSize().width);
        // Divides the width by 1 + |sin(rotation)| * cos(elevation) * factor, so the plot width
        // plus its horizontal depth offset still fits the component. Example: width 400, rotation
        // 30, elevation 0, depth 100 gives 400 / 1.5 = 266.7, a depth of 266.7 and a deltaX of
        // 133.
        dwidth /= (1 + JCNumberUtil.abs(sin_rotation) * cos_elevation * factor);
        double depth = dwidth * factor;
        deltaX = (int) (depth * sin_rotation * cos_elevation);
        // deltaY is negated, so a positive elevation gives a negative (upward) deflection.
        deltaY = (int) (-depth * sin_elevation);

        // The plotRect here is still the one from the previous layout, so the clamp may use an old
        // size; recalc clamps again after the layout.
        checkDeltaValues();

        // determine if 3D effect is drawn
        boolean onlyPlot = true;
        boolean firstView = true;
        JCChart chart = (JCChart) getParent();
        if (chart != null) {
            List cdvL = chart.getDataView();
            if (cdvL != null) {
                Iterator i = cdvL.iterator();
                for (; i.hasNext();) {
		    ChartDataView cdv = (ChartDataView)i.next();
		    if (!cdv.isVisible()) continue;
		    int type = cdv.getChartType();
                    // A visible view of types 0, 1, 5, 6, 7, 8 or 12, or a pie that is not the
                    // first visible view, keeps onlyPlot true; any other type ends the scan and
                    // turns on the 3D effect.
                    if (type != 0 &&
                            type != 1 &&
                            type != 12 &&
                            type != 8 &&
                            type != 5 &&
                            type != 6 &&
                            type != 7 &&
                            (type != 11 || firstView)) {
                        onlyPlot = false;
                        break;
                    } else if (firstView) {
                        // Only the first visible view counts as "first", so a pie after it is
                        // treated as a plot type.
                        firstView = false;
                    }
                }
            }
        }
        boolean deltas = (deltaX != 0 || deltaY != 0);
        hasBar = !onlyPlot;
        // The 3D effect needs both a non-plot view and a non-zero deflection; with a depth of 0,
        // both deltas are 0 and nothing is drawn in 3D.
        draw3D = (onlyPlot) ? false : deltas;
    }

    /** This method limits the values of DeltaX and DeltaY to the
    * width and height of the plot rect. 
    * @return true if values were changed false if not.
    */
    private boolean checkDeltaValues() {
        this.chart.outputDebug("JCChartArea::checkDeltaValues");
	boolean chng = false;
        // While the plotRect is empty, the deltas are left unclamped.
        if (plotRect.width > 0 && plotRect.height > 0) {
            int wh = plotRect.width;
            if (Math.abs(deltaX) > wh) {
                // Keeps the sign and limits the magnitude to the plot width (or height below).
                // Example: a deltaX of -300 on a plot 200 wide becomes -200.
                deltaX = (deltaX < 0) ? -wh : wh;
		chng = true;
            }
            wh = plotRect.height;
            if (Math.abs(deltaY) > wh) {
                deltaY = (deltaY < 0) ? -wh : wh;
		chng = true;
	    }
	}
	return chng;
    }

    /** This method returns the 'clip rectangle' to draw data to.
    * @return clipRect the plot rect limited to the chart area.
    */
    private Rectangle clipToEntirePlotRect() {
        this.chart.outputDebug("JCChartArea::clipToEntirePlotRect");
        int x, y, w, h;

        // With a 2D bounding box, the clip shrinks by one pixel at the top-left so the data stays
        // inside the box's line. Otherwise it grows by one pixel to include the right and bottom
        // edges.
        if( axisBoundingBox && !draw3D ) {
            x = plotRect.x + 1; y = plotRect.y + 1;
            w = plotRect.width - 1; h = plotRect.height - 1;
        } else {
            x = plotRect.x; y = plotRect.y;
            w = plotRect.width + 1; h = plotRect.height + 1;
        }

	// The clip never starts left of or above the chart area, and is cut to fit inside it.
	x  = Math.max( 0, x ); y = Math.max( 0, y );
	w = Math.min( w, this.chartAreaRect.width - x );
	h = Math.min( h, this.chartAreaRect.height - y );
        return new Rectangle( x, y, w, h );
    }

    // the plot rect padded by the symbol size, limited to the chart area
    Rectangle clipForDrawing() {
        this.chart.outputDebug("JCChartArea::clipForDrawing");
        int x, y, w, h;

	// clip any symbols
	int ps = symbolPad * 2;

        // The symbol-padded clip lets symbols at the plot edge draw whole instead of being cut in
        // half.
        x = plotRect.x - (ps / 2) ;
        y = plotRect.y - (ps / 2);

	x = Math.max( 0, x ); y = Math.max( 0, y );
        w = plotRect.width + 1 + ps;
        h = plotRect.height + 1 + ps;

	w = Math.min( w, this.chartAreaRect.width - x );
	h = Math.min( h, this.chartAreaRect.height - y );
        return new Rectangle( x, y, w, h );
    }

    private void resetPlotArea() {
	this.chart.outputDebug( "JCChartArea::resetPlotArea" );
        // Every layout starts from the current drawing area, with the default sides set back to 0.
        chartAreaRect = getDrawingArea();
        if (plotArea.top.isDefault) {
            plotArea.top.value = 0;
	}
        if (plotArea.left.isDefault) {
            plotArea.left.value = 0;
	}
        if (plotArea.bottom.isDefault) {
            plotArea.bottom.value = 0;
	}
        if (plotArea.right.isDefault) {
            plotArea.right.value = 0;
	}
    }

    public Graphics getGraphics() {
        // A context stored by setGraphics takes priority over the component's own, for rubber
        // bands and other off-paint drawing.
        if( prevSetGraphics == null ) return super.getGraphics();
        else return prevSetGraphics;
    }

    public void setGraphics(Graphics g) {
        prevSetGraphics = g;
    }
}
