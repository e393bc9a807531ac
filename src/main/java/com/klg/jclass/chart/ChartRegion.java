package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;

/**
 *	A component that holds the chart area that is the "drawing board"
 *	for the components to be laid onto. (e.g. ChartDataView, ChartAxis)
 *	This ChartRegion can be subclassed, or can be replaced
 *	by some other Drawable().
 *	<p>It is described here explicitly so that it can be independently
 *	examined for its function as the component that allows DataViews
 *	to cover each other.  These DataViews must make their best effort
 *	to ensure that no two plot different things in the same datapoint (x,y)
 */

public class ChartRegion
     extends JComponent
     implements Changeable, Serializable
{
    /**
     *	Constructor
     *	<p>Create the CellRendererPane.  May not be used, but good to create.
     */
    public ChartRegion()
    {
        cellRendererPane = new CellRendererPane();
	add(cellRendererPane);
    }

    /**
     *	Constructor that sets an empty border of 3 pixels on every side
     *	and creates the CellRendererPane.
     */
    public ChartRegion(JCChart p) {
        // A fixed empty border of 3 pixels on every side becomes the insets that getDrawingArea
        // subtracts.
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        cellRendererPane = new CellRendererPane();
	add(cellRendererPane);
    }

    /**
     * When opaque, fills the region with the background color and
     * passes the region's bounds to the parent chart.
     */
    public void paintComponent(Graphics gc)
    {
        ((JCChart)super.getParent()).outputDebug("ChartRegion::paintComponent");
	       // Only an opaque region fills its background and reports its bounds to the chart; a
	       // transparent one paints nothing here.
	       if (isOpaque()) {
            if (gc != null && !gc.getColor().equals(getBackground()))
		gc.setColor(getBackground());
	
		Rectangle r = getBounds();
	        if (gc != null)
        		gc.fillRect(0, 0, r.width, r.height);
	
		((JCChart)super.getParent()).setChartAreaXY(r.x,r.y);
            ((JCChart)super.getParent()).setBoundsRect(r.x,r.y,r.width,r.height);
	   }
    }

 
    /**
     * Report back the preferred size of this panel.
     */
    public Dimension getPreferredSize()
    {
	return preferredSize;
    }

    /**
     *	Assign the preferred size for this panel
     */
    public void setPreferredSize(Dimension dim) {
	((JCChart)super.getParent()).outputDebug( "ChartRegion::setPreferredSize (x,y="+ 
			dim.width + "," + dim.height + ")");
	preferredSize = dim;     
    }


    /**
     *	Return the rectangle allocated.  Useful for saving last positions and such.
     */
    public Rectangle getDrawingArea()
    {
	Rectangle rect = new Rectangle();
	getDrawingArea(rect);
	((JCChart)super.getParent()).outputDebug( "ChartRegion::getDrawingArea (rect x,y,w,h=" + rect.x + "," + rect.y
		     + "," + rect.width + "," + rect.height + ")");
	return rect;
    }

    /**
     *	Same as getDrawingArea() but returns it into a Rectangle.
     */
    public void getDrawingArea(Rectangle rect)
    {
	Insets insets = getInsets();
	// Need bounds for this to work.
	Dimension sz = getSize();
	chart = (JCChart)super.getParent();
	chart.outputDebug( "ChartRegion::getDrawingArea --> " +
			   "setBounds("+ insets.left + "," + insets.top + "," +
			            Math.max(0, sz.width - (insets.left + insets.right)) + "," +
			            Math.max(0, sz.height - (insets.top + insets.bottom)) + ")");
	// Coordinates are relative to this component, so the origin is the inset corner; the size is
	// clamped at zero when the insets exceed the bounds.
	rect.setBounds(insets.left, insets.top,
		       Math.max(0, sz.width - (insets.left + insets.right)),
		       Math.max(0, sz.height - (insets.top + insets.bottom)));
    }

    /**
     *	Return the pointer to the CellRendererPane.
     *	Can be used to draw other Components onto this one.
     */
    public CellRendererPane getCellRendererPane()
    {
        return cellRendererPane;
    }

    /**
     *	Has there been a recent change in this view
     *	<p>@see Drawable#getChanged
     */
    public boolean getChanged()
    {   return changed; }

    /**
     *	Has there been a recent change in this view
     *	<p>@see Drawable#getChanged
     */
    public boolean getChanged( int mask )
    {   return (changedFlag & mask) == mask; }

    /**
     *	Return true if any of the charts are changed at all.
     *	Defined so Changeable implemented and can act like other
     *  JClass Objects.
     */
    public final boolean isChanged()
    {
	return getChanged();
    }

    /**
     *	Return true if any of the charts are changed at all.
     */
    public final boolean isChanged( int mask )
    {
	return getChanged( mask );
    }


    public void setChanged(boolean c, int cf) {
	// A true change ORs cf into the accumulated flags, while a false one replaces them with cf
	// instead of clearing them.
	if (c != getChanged() || !getChanged(cf)) {
	    changed = c;
	    if (c) changedFlag |= cf;
	    else changedFlag = cf;
	} 
	// The parent is told only about changes that are turned on, and only while updateParent is
	// set.
	if (c && getParent() != null && updateParent)
	    updateParent(cf);
    }

    public void setChanged(boolean n, int cf, boolean updateParent) {
	if (updateParent) {
	    setChanged(n, cf);
	} else {
	    // Records the change without notifying the chart; child regions use this so that their own
	    // updateParent call does the chart update.
	    changed = n;
	    if (n) changedFlag |= cf;
	    else changedFlag = cf;
	}
    }


    /**
     *	Update the parent of changes with the flag cf.
     *
     *  @param cf  If the layout or frame flag is set, the parent is
     *             invalidated, and unless batched it is validated and
     *             repainted.  Otherwise, if the data flag is set, the
     *             parent is repainted unless batched.
     */
    public void updateParent(int cf)
    {
	JCChart p = (JCChart)getParent();
	if (p != null) {
		// Bits 2 and 8 mean layout changes that require revalidation; bit 1 alone only needs a
		// repaint, and nothing happens while the chart is batched.
		if (((cf & 2) > 0) || ((cf & 8) > 0)) {
		    p.invalidate();
		    if (!p.isBatched()) {
		    p.validate();
			p.repaint();
		    }
		} else if ((cf & 1) > 0 && !p.isBatched())
		    p.repaint();
	    }
	}

    /**
     * Give JCChart a method to tell this class whether it is batch processing
     */
    public boolean isBatched() {
	return false;
    }

  ///////////////////////////////////////////////////////////////////////////////////
  //
  //  Variables for this object
  //
  ///////////////////////////////////////////////////////////////////////////////////
  protected Dimension preferredSize = null;
    protected CellRendererPane cellRendererPane = null;
    JCChart chart = null;
  // Master change flag for this Component
  protected boolean changed   = true;
  protected int      changedFlag   = 0;
  protected boolean  updateParent  = true;

    private void writeObject(ObjectOutputStream out)
    throws IOException
    {
	// save the old state because we must read-in "changed" true state
	boolean oldChanged = changed;
	int oldChangedFlag = changedFlag;

	// The stream is written with changed set true and flag 2, so a deserialized region lays itself
	// out again; the live state is restored afterwards.
	changed = true;
	changedFlag = 2;
	out.defaultWriteObject();

	// remember to set it back
	changed = oldChanged;
	changedFlag = oldChangedFlag;

    }

} // end of class ChartRegion
