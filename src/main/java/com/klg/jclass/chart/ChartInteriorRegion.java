package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Locale;

/**
 * Base class for rectangular regions drawn inside a chart, such as
 * the legend.
 * <p>It defines the bounds of a rectangular chart component
 * that you wish to add to the chart.  A ChartInteriorRegion can have an
 * insets area that you can specify, a drawing area and a
 * content area (the area inside the insets, in which you may draw any
 * content).  Font and color information can also be set.
 * <p>Note, however, that this is just a base class.  You must write a
 * subclass of it if you want to do the actual drawing work -- drawing the
 * legend text, lines, symbols, etc.
 */

public class ChartInteriorRegion
    extends TrackChange
    implements Drawable, Serializable {

    /**
     * Constructor -- does nothing.
     */
    public ChartInteriorRegion() { ; };

    /**
     * Constructor that references the parent chart object.
     */
    public ChartInteriorRegion(JCChart p) {
	setParentChart(p);
    }

    /**
     * Constructor that references the parent region object.
     */
    public ChartInteriorRegion(ChartRegion r) {
	setParentRegion(r);
	if (r != null)
		setParentChart((JCChart)r.getParent());
    }
    /**
     * Sets the parent JCChart object.
     */
    public void setParentChart(JCChart p) {
	parentChart = p;
    }

    /**
     * Returns the parent JCChart object.
     */
    public JCChart getParentChart() {
	return parentChart;
    }

    /**
     * Sets the parent ChartRegion object.
     */
    public void setParentRegion(ChartRegion r) {
	parentRegion = r;
    }

    /**
     * Returns the parent ChartRegion object.
     */
    public ChartRegion getParentRegion() {
	return parentRegion;
    }

    /**
     * Returns the font that this ChartInteriorRegion is using.
     */
    public Font getFont()
    {
	// Falls back to the parent chart's font when none is set here; returns null only when neither
	// is present.
	return (font == null)? 
		((parentChart == null)? null : parentChart.getFont()) : 
		font;
  }

    /**
     *	Set the font to use for the text of this chart.
     *	The default for this property is the font of its parent
     *	object, respecting the inheritance.
     *	<p>Default: null
     */
    public void setFont(Font f)
    {
	if (f == font)  return;
	font = f;
	// A region that has not been laid out yet (width 0) does not raise the layout flag for a font
	// change, so setting the font early causes no parent invalidation.
	if (getWidth() > 0)  
	    setChanged(true, 2);
    }

    /**
     * Returns the name of this object.
     */
    public String getName()
    {
	return name;
  }

    /**
     *	Set the name of this object.
     */
    public void setName(String s)
    {
	name = s;
    }

    /**
     * Returns the foreground color that this ChartInteriorRegion is using.
     */
    public Color getForeground()
    {
	return (foreground == null)? 
		((parentChart == null)? null : parentChart.getForeground()) : 
		foreground;
  }

    /**
     *	Set the foreground color to use for this chart.
     *	The default for this property is the foreground of its parent
     *	object, respecting the inheritance.
     *	<p>Default: null
     */
    public void setForeground(Color c)
    {
	if (c == foreground)  return;
	foreground = c;
	setChanged(true, 2);
    }
    /**
     * Returns the background color that this ChartInteriorRegion is using.
     */
    public Color getBackground()
    {
	return (background == null)? 
		((parentChart == null)? null : parentChart.getBackground()) :
		background;
  }

    /**
     *	Set the background color for this chart.
     *	The default for this property is the background of the parent
     *	object, respecting the inheritance.
     *	<p>Default: null
     */
    public void setBackground(Color c)
    {
	if (c == background)  return;
	background = c;
	setChanged(true, 2);
    }

    /**
     *	Return the value of <CODE>visible</CODE>.
     */
    public boolean isVisible()
    {
	return visible;
    }

    /**
     *	Set whether this region is visible.
     */
    public void setVisible(boolean is)
    {
	if (visible == is)  return;
	visible = is;
	setChanged(true, 2);
    }

    /**
     *	Recalculate the size of the region, if needed.
     *	Does nothing here; subclasses may override it.
     */
    public void recalc()
    {  ;  }

    // The methods below write debug output when an action takes place
    /**
     * Moves and resizes this ChartInteriorRegion to the specified 
     * bounding rectangle. 
     */
    public void setBounds(int newx, int newy, int neww, int newh) {
	if (parentChart != null)
	parentChart.outputDebug( "ChartInteriorRegion::setBounds (X,Y,W,H=" +
			newx + "," + newy + "," + neww + "," + newh + ")");
	// Each coordinate is overwritten only while its isDefault flag is set, so a value fixed
	// through setLeft, setTop, setWidth or setHeight survives later layout passes.
	if (left.isDefault) left.value = newx;
	if (top.isDefault) top.value = newy; 
	if (width.isDefault) width.value = neww; 
	if (height.isDefault) height.value = newh;
    }
    /**
     * Moves this ChartInteriorRegion to the specified location.
     */
    public void setLocation(int newx, int newy){
	if (parentChart != null)
	parentChart.outputDebug( "ChartInteriorRegion::setLocation (X,Y=" +
			newx + "," + newy + ")" );
	// Keeps the current width and height; since setBounds skips explicitly set fields, only
	// defaulted coordinates actually move.
	setBounds(newx, newy, width.value, height.value);
    }
    /**
     * Resizes this ChartInteriorRegion so that it has width and height.
     */
    public void setSize(int neww, int newh){
	if (parentChart != null)
	parentChart.outputDebug( "ChartInteriorRegion::setSize(W,H=" +
                          + neww + "," + newh + ")"); 
	// The requested size is the content size, so the insets are added back; for example 100x40
	// with insets of 5 on every side becomes bounds of 110x50.
	setBounds(left.value, top.value, neww + insets.left + insets.right, newh + insets.top + insets.bottom);
    }
    public Dimension getSize(){
	return new Dimension(width.value, height.value);
    } 



    public void setTop(int t) {
	if (top.value == t)  return;
	top.value = t;
	top.isDefault = false;
	// Position changes raise flag 10, which includes the 2 and 8 bits that updateParent treats as
	// layout changes.
	setChanged(true, 10);
    }
    public int getTop() {
	return top.value;
    }

    public void setTopIsDefault(boolean d) {
	if (top.isDefault == d)  return;
	top.isDefault = d;
	// Remembered so the next sizeChanged call reports a change even though the stored values did
	// not move; the flag is also written when a default is cleared.
	dimIsDefaultChangedToTrue = d;
	setChanged(true, 10);
    }
    public boolean getTopIsDefault() {
	return top.isDefault;
    }


    public void setLeft(int t) {
	if (left.value == t)  return;
	left.value = t;
	left.isDefault = false;
	setChanged(true, 10);
    }
    public int getLeft() {
	return left.value;
    }

    public void setLeftIsDefault(boolean d) {
	if (left.isDefault == d)  return;
	left.isDefault = d;
	dimIsDefaultChangedToTrue = d;
	setChanged(true, 10);
    }
    public boolean getLeftIsDefault() {
	return left.isDefault;
    }


    public void setWidth(int t) {
	if (width.value == t)  return;
	width.value = t;
	width.isDefault = false;
	setChanged(true, 2);
    }
    public int getWidth() {
	return width.value;
    }

    public void setWidthIsDefault(boolean d) {
	if (width.isDefault == d)  return;
	width.isDefault = d;
	dimIsDefaultChangedToTrue = d;
	setChanged(true, 2);
    }
    public boolean getWidthIsDefault() {
	return width.isDefault;
    }

    public void setHeight(int t) {
	if (height.value == t)  return;
	height.value = t;
	height.isDefault = false;
	setChanged(true, 2);
    }
    public int getHeight() {
	return height.value;
    }

    public void setHeightIsDefault(boolean d) {
	if (height.isDefault == d)  return;
	height.isDefault = d;
	dimIsDefaultChangedToTrue = d;
	setChanged(true, 2);
    }
    public boolean getHeightIsDefault() {
	return height.isDefault;
    }
    transient private JCChartNumberFormat numberFormatter = null;

    /**
     *	The number formatter handles formatting for numeric
     *	data controlled by this region.
     *	The number formatter is Localization-aware and will
     *	automatically format the data based on the locale of your system
     *	<p>e.g. The number 123456.789 will be formatted as:
     *	<DL>
     *	  <DD>123456,789  [French]
     *	  <DD>123.456, 789 [German]	  
     *	</DL>
     * <br>If numberLocalization is false, then the number 123456.789 will
     * will be formatted as:
     *	<DL>
     *	  <DD>123456.789
     *	</DL>
     *
     *	@see #setNumberLocalization
     */
    public JCChartNumberFormat getNumberFormatter()
    {
	if (numberFormatter == null)  
		numberFormatter = new JCChartNumberFormat(this);
	return numberFormatter;
    }

    /**
     *	Set the Localization property of the number formatter.
     *	If true, the number format used to format the
     *	numeric labels will be Localization aware.
     *	<p>Default: true
     *	<p>@see #getNumberFormatter
     */
    public void setNumberLocalization(boolean _numberLocalization)
    {
	if (_numberLocalization == numberLocalization) return;
	numberLocalization = _numberLocalization;
    }

    /**
     *	Get the Localization property of the number formatter.
     *	<p>@see #setNumberLocalization
     */
    public boolean getNumberLocalization()
    {
	return numberLocalization;
    }

    /**
     * getGroupingUsed returns true if numbers are
     * to be displayed using grouping separators.  For example, in
     * the American English locale, 12345.678 would normally be displayed
     * as "12,345.678".
     *
     * If getGroupingUsed returns false (the default), the above number
     * would display as "12345.678".
     *
     * @see #setGroupingUsed
     */
    public boolean getGroupingUsed()
    {
	return groupingUsed;
    }
    
    /**
     * setGroupingUsed sets whether numbers are to be displayed using
     * grouping separators.
     *
     * @see #getGroupingUsed
     */
    public void setGroupingUsed(boolean _groupingUsed)
    {
        if (groupingUsed == _groupingUsed)  return;
        groupingUsed = _groupingUsed;
	setChanged(true, 2);
    }
    

    /**
     *   Sets the <CODE>Locale</CODE> of this chart for Localization support.
     */
    public void setNumberFormatterLocale(Locale l) {
      getNumberFormatter().setNumberFormatterLocale(l);
      setChanged(true, 2);
    }

    /**
     * The draw method causes this ChartInteriorRegion to be drawn.
     * Unless the region is transparent, it fills its bounds with the
     * background color.  Subclasses should draw the content themselves.
     *
     * @param gc A graphics context to draw with.
     */
    public void draw(Graphics gc) {
	// Nothing is painted while hidden, while the graphics context is missing, or before a parent
	// chart is attached.
	if (!visible)  return;

	if (gc == null) return;
	if (parentChart == null)  return;

	if (!transparent) {
	    // Without its own background, the region paints with the chart's background; when that is
	    // null too, nothing is filled.
	    if ( getBackground() == null) { // fall back to the chart's background
		if (parentChart != null && 
		    parentChart.getBackground() != null) { // could be NULL when the user sets the background to NULL for Legend
		    gc.setColor( parentChart.getBackground()); 
		    gc.fillRect(left.value,top.value, width.value, height.value);
		}
	    } else {
		gc.setColor(getBackground());
		gc.fillRect(left.value,top.value, width.value, height.value);
	    }
	}
    }

    public void setChanged(boolean c, int cf) {
	// Skips the propagation when the state already matches and every bit of cf is already set, but
	// the parent update below still runs whenever c is true.
	if (c != getChanged() || !getChanged(cf)) {
	    if (parentRegion != null) {
		// Passing false makes the parent region record the change without invalidating or
		// repainting the chart itself; this region's updateParent does that once below.
		parentRegion.setChanged(c, cf, false);  // keep the region from updating its parent
	    }
	    super.setChanged(c, cf);
	}
	if (c && parentChart != null && updateParent) {
	    updateParent(cf);
	}
    }

    public void setChanged(boolean n, int cf, boolean updateParent)
    {
	if (parentRegion != null) {
	    parentRegion.setChanged(n, cf, false);
	}
	super.setChanged(n, cf, updateParent);
    }


    Graphics getGraphics() {
	if (parentChart == null) 
	    return null;
	else
	    return parentChart.getGraphics();
    } 



    protected boolean visible             = true;
    protected boolean updateParent        = true;
    protected boolean dimIsDefaultChangedToTrue = false;
    protected boolean inUpdate            = false;
    protected boolean needsRepaint        = true;
    protected boolean transparent         = true;
    protected boolean numberLocalization  = true;
    protected boolean groupingUsed        = false;


    protected Insets insets = new Insets(0, 0, 0, 0); // if needed, override the insets

    protected DerivedInt left = new DerivedInt(0, true);  
    protected DerivedInt top = new DerivedInt(0, true);
    protected DerivedInt width = new DerivedInt(0, true); 
    protected DerivedInt height = new DerivedInt(0, true);


    protected Font font          = null;
    protected String name         = null;
    protected Color foreground    = null;
    protected Color background    = null;


    // Handy references

    protected JCChart parentChart           = null;
    protected ChartRegion parentRegion           = null;

    /**
     *	repaint() is to not be called within a repaint
     *	@see Drawable#repaint()
     */
    public void repaint() {
	if (parentChart != null) parentChart.outputDebug( "ChartInteriorRegion::repaint");
	// Repainting is delegated to the parent region, which covers this area, instead of drawing the
	// region on its own.
	if (parentRegion != null) {
	    parentRegion.repaint();
	    return;
	}

	if (parentChart == null) return;

	Graphics gc = null;
	if (gc == null) {
	    gc = parentChart.getGraphics();
	    if (gc == null) {
		// With no graphics context available yet, an asynchronous repaint of the whole chart is
		// requested instead.
		parentChart.repaint();  // defer to parent component
		return;
	    }
	}
	Rectangle r = new Rectangle(left.value, top.value, width.value, height.value);
	// Clipping keeps the redraw inside this region's bounds so neighbouring chart parts are not
	// overdrawn.
	gc.clipRect(r.x, r.y, r.width, r.height);
	draw(gc);
    }



    /**
     * preferredSize returns the preferred size of this element.
     * @see Drawable#preferredSize
     */
    public Dimension preferredSize() {
	if (parentChart != null) parentChart.outputDebug( "ChartInteriorRegion::preferredSize");
	Dimension ps = new Dimension();

	// With an explicit width the preferred width is that width; otherwise it is just the
	// horizontal insets, meaning a defaulted region asks for no content space.
	if (!width.isDefault) 
	ps.width += width.value;
	else ps.width = insets.left + insets.right;

        if (!height.isDefault)
	ps.height += height.value;
	else ps.height += insets.top + insets.bottom;

	return ps;
    }

    /**
     * Returns the top-left corner of this ChartInteriorRegion, in 
     * chart coordinates.
     */
    public Point location() {
	return new Point(left.value, top.value);
    }

    /**
     * Returns the width and height of this ChartInteriorRegion.
     */

    public Dimension size(){
	return new Dimension(width.value, height.value);
    }


    /**
     * Returns the drawing area of this object.
     */
    public Rectangle getDrawingArea() {
	Rectangle rect = new Rectangle();
	getDrawingArea(rect);
	if (parentChart != null) parentChart.outputDebug(
				 "ChartInteriorRegion::getDrawingArea (rect x,y,w,h=" + rect.x + "," + rect.y
				     + "," + rect.width + "," + rect.height + ")");
	return rect;
    }

    /**
     * Stores the drawing area of this object in the given Rectangle instance.
     */
    public void getDrawingArea(Rectangle rect) {
	if (parentChart != null) parentChart.outputDebug(
					 "ChartInteriorRegion::getDrawingArea (insets left,top=["+ insets.left + "," + insets.top 
					     + "], left.value=" + left.value + ", top.value=" + top.value 
					     + "size().width,height=" + size().width
					     + "," + size().height + ")");

	// The drawing area is the bounds shrunk by the insets and clamped at zero, so insets larger
	// than the region give an empty rectangle rather than a negative size.
	rect.setBounds(insets.left + left.value, 
		       insets.top + top.value, 
		       Math.max(0, size().width - (insets.left + insets.right)),
		       Math.max(0, size().height - (insets.top + insets.bottom)));		     
    }


    /**
     * Returns true if the given point is inside the drawing area.
     */
    public boolean inside(int x, int y) {
	Rectangle rect = getDrawingArea();
	return rect.contains(x, y);
    }

    /**
     * Makes this ChartInteriorRegion visible.
     */
    public void show() {
	setVisible(true);
	if (parentChart != null) parentChart.repaint();
    }

    /**
     * Makes this ChartInteriorRegion invisible.
     */
    public void hide() {
	// Returning early avoids an unneeded chart repaint when the region is already hidden.
	if (!visible) return;    // already hidden 

	setVisible(false);
	if (parentChart != null) parentChart.repaint();
    }  


    public void setInsets(Insets insets) {
	// The Insets object is stored as given, so later changes made through the caller's reference
	// also change this region's layout.
	this.insets = insets;
	setChanged(true, 2);

    }

    public Insets insets() { 
	return insets;
    }

    public Insets getInsets() { 
	return insets;
    }

    public boolean sizeChanged() {
	// Reporting the change clears the flag, so only the first call after a default flag is turned
	// on returns true.
	if (dimIsDefaultChangedToTrue) {
	    dimIsDefaultChangedToTrue = false;
	    return true;
	}
	if (getLeft() != location().x || 
	    getTop() != location().y ||
	    getWidth() != size().width ||
	    getHeight() != size().height) 
		return true;
    
	return false;
    }


    /**
     *	Update the parent of changes with the flag cf.
     *
     *  @param cf  If the layout or frame flag is set, the parent and its
     *             chart area are invalidated, and unless batched the parent
     *             is validated and repainted.  Otherwise, if the data flag
     *             is set, the parent is repainted unless batched.
     */
    public void updateParent(int cf)
    {
	JCChart p = getParentChart();
	if (p != null)
	    if (((cf & 2) > 0) || ((cf & 8) > 0)) {
		p.invalidate();
		// The chart area is invalidated as well, so the chart lays it out again along with this
		// region.
		p.getChartArea().invalidate();
		if (!p.isBatched()) {
		    p.validate();
		    p.repaint();
		}
	    } else if ((cf & 1) > 0 && !p.isBatched())
		p.repaint();
    }

}
