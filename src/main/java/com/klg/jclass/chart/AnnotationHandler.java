/*
 * Builds, positions, thins out and draws the annotation labels of one axis. makeAnnotations fills
 * valueLabels from the axis settings (copied user labels, point labels from a data view, numeric,
 * percentage or time labels); calcAnchor picks which side the text sits on, layout turns each
 * label's value into a pixel position through the parent axis, and checkAnnotations hides labels
 * that fall outside the axis or crowd one another. calcAnnotationExtents measures the visible
 * labels and the axis title so the axis can reserve room, and draw paints the visible range.
 * dataToTime and timeToData map axis values to dates relative to the axis time base. Every method
 * that logs calls chart.outputDebug, so setChart must be called before them because chart starts
 * out null.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Helper class that handles annotation label data.
 */

class AnnotationHandler implements Serializable
{
    /**
     * Labels that are laid out and drawn; replaced wholesale by makeAnnotations and, when there
     * are more labels than pixels, by checkValueAnnotations.
     */
    Vector		valueLabels;
    /**
     * Source list for annotation method 1: sortValueLabels orders it by value and makeValueLabels
     * copies it into valueLabels.
     */
    Vector		userValueLabels;   // User provided or saved to cdf
    /**
     * Room the labels need, filled by calcAnnotationExtents: major and minor are the overhangs
     * past the two ends of the axis, ortho the depth across it.
     */
    Extents		extents;
    /**
     * Axis placement code as read by calcAnchor, with 0 replaced by 1.
     */
    int			realPlacement;
    /**
     * Side code read by layout: calcAnchor sets 1 or 2 for a vertical axis and 16 or 32 for a
     * horizontal one.
     */
    int			anchor;
    JCAxis		parent;
    JCChart		chart;

    /**
     * Created lazily by getDateFormatter; being transient, it is null after deserialization and is
     * rebuilt on first use.
     */
    private transient JCChartDateFormat	dateFormatter;

    /**
     * Construct a helper for this parent axis.
     */
    AnnotationHandler(JCAxis ax)
    {
	valueLabels = new Vector();
	userValueLabels = new Vector();
	extents = new Extents();
	realPlacement = 1;
	anchor = 16;
	parent = ax;
        chart = null;
	dateFormatter = null;
    }
    /**
     * Set the chart used for debug output.
     */
    void setChart(JCChart chart)
    {
	this.chart = chart;
    }
    /**
     * Return the date formatter.
     */
    JCChartDateFormat getDateFormatter()
    {
	if (dateFormatter == null)
	    dateFormatter = new JCChartDateFormat();
	return dateFormatter;
    }
    /**
     * Calculate the size of the annotations.  The height or width represents the
     * greatest orthogonal difference from the otherAxis (y-axis for x-axis).
     */
    void calcAnnotationExtents()
    { 
	chart.outputDebug("AnnotationHandler::calcAnnotationExtents");
	int newOrth, first, last;
	// Extents are reset first, so a hidden axis reports zero room, and with no visible label only
	// the title contributes.
	extents.major = extents.minor = extents.ortho = 0;
	if (parent.visible == false)
	    return;
	
	first = firstVisibleLabel();
	last = lastVisibleLabel();
	
	// firstVisibleLabel returns size() and lastVisibleLabel returns -1 when nothing is visible, so
	// this test skips label measurement in that case.
	if (first < 0 || first >= valueLabels.size() || 
	     last < 0 || last >= valueLabels.size())
	    {
	    }
	else
	    { 
	    JCValueLabel	firstLabel,lastLabel;
	    
	    firstLabel = ((JCValueLabel)valueLabels.elementAt(first));
	    lastLabel = ((JCValueLabel)valueLabels.elementAt(last));
	    
	    firstLabel.label.recalc();
	    lastLabel.label.recalc();
	    // layout centres each label on its tick, so half of an end label sticks out past the axis
	    // end; the +1 adds a pixel of margin. On a vertical axis the last label's half height goes
	    // to minor and the first's to major; a horizontal axis uses the first label for minor and
	    // the last for major.
	    if (parent.vertical)
		{
		extents.minor = lastLabel.label.getHeight()/2 + 1;
		extents.major = firstLabel.label.getHeight()/2 + 1;
		}
	    else
		{
		extents.minor = firstLabel.label.getWidth()/2 + 1;
		extents.major = lastLabel.label.getWidth()/2 + 1;
		}
	    
	    for (int i=first; i<=last; i++) 
		{ 
		JCValueLabel	vl;
		
		vl = (JCValueLabel)valueLabels.elementAt(i);
		vl.label.recalc();
		// ortho becomes the largest cross-axis label size plus half the tick length plus one; e.g.
		// a 30-pixel-wide label with tickLength 8 on a vertical axis gives 30+4+1=35. Every label
		// from first to last is measured, hidden ones in between included.
		newOrth = (parent.vertical) ? vl.label.getWidth() : vl.label.getHeight();
	        newOrth += parent.tickLength/2 + 1;
		if (newOrth > extents.ortho) 
		    extents.ortho = newOrth;
		}
	    }
	
	// On a reversed axis the two end overhangs trade places.
	if (parent.reversed)
	    {
	    // swap major and minor
	    int temp = extents.minor;
	    extents.minor = extents.major;
	    extents.major = temp;
	    }

	if (parent.title.visible)
	    {
	    if (parent.vertical)
		{
		// For placements 1 and 2 the title width plus one is added to ortho; for 17/18 and 33/34
		// the title height plus one goes to minor or major respectively and ortho is raised to at
		// least the title width plus one. Any other placement adds nothing.
		switch(parent.title.placement.value) 
		    {
		    case 1:
		    case 2:
			extents.ortho += parent.title.getWidth()+1;
			break;
		    case 17:
		    case 18:
			extents.minor += parent.title.getHeight()+1;
			extents.ortho = Math.max(parent.title.getWidth()+1, extents.ortho);
			break;
		    case 33:
		    case 34:
			extents.major += parent.title.getHeight()+1;
			extents.ortho = Math.max(parent.title.getWidth()+1, extents.ortho);
			break;
		    default:
			break;
		    }
		}
	    else 
		{
		// On a horizontal axis only placements 16 and 32 reserve room, adding the title height
		// plus one to ortho.
		switch(parent.title.placement.value) 
		    {
		    case 16:
		    case 32:
			extents.ortho += parent.title.getHeight()+1;
			break;
		    default:
			break;
		    }
		}
	    chart.outputDebug("AnnotationHandler::calcAnnotationExtents (extents.ortho="+extents.ortho+", title.w,h="+parent.title.getWidth()+","+parent.title.getHeight()+")");
	    }
    }
    /**
     * Calculate the label anchor from the axis placement, the position of the
     * other axis' origin and the direction of the other axis.
     */
    void calcAnchor()
    {
	chart.outputDebug("AnnotationHandler::calcAnchor");
	boolean orgNearerMax;
	realPlacement = parent.placement.value;
	if (realPlacement == 0) 
	    realPlacement = 1;
	// orgNearerMax is true when the other axis origin lies closer to its max than to its min, e.g.
	// min 0, max 10, origin 7 gives 7 > 3. Without another axis it stays false.
	orgNearerMax = false;
	if (parent.otherAxis != null)
	    orgNearerMax = (parent.otherAxis.origin.value - parent.otherAxis.min.value)
		> (parent.otherAxis.max.value - parent.otherAxis.origin.value);
	if (parent.vertical)
	{	
	    // Placement 2, or placement 5 with the origin nearer max, gives anchor 1; every other case
	    // gives 2.
	    if (realPlacement == 2 || 
		(realPlacement == 5 && orgNearerMax))
		anchor = 1;
	    else
		anchor = 2;
	    // When the other axis is reversed the anchor chosen above is swapped.
	    if (parent.otherAxis != null && parent.otherAxis.reversed)
	    {	
		switch (anchor)
		{
		case 1:
		    anchor = 2;
		    break;
		case 2:
		    anchor = 1;
		    break;
		default:
		    break;
		}
	    }
	}
	else
	{	
	    // Same rule as the vertical case, mapped to 16 and 32.
	    if (realPlacement == 2 || 
		(realPlacement == 5 && orgNearerMax))
		anchor = 16;
	    else
		anchor = 32;
	    if (parent.otherAxis != null && parent.otherAxis.reversed)
	    {
		switch (anchor)
		{
		case 32:
		    anchor = 16;
		    break;
		case 16:
		    anchor = 32;
		    break;
		default:
		    break;
		}
	    }
	}
    }

    /**
     * Check annotations for overlap and proper positions.  This is done
     * after the coordinates and size have been determined for the axis.
     */
    void checkAnnotations()
    {
	chart.outputDebug("AnnotationHandler::checkAnnotations");
	if (valueLabels == null)
	    return;
	if (valueLabels.size() < 1)
	    return;
	// Method 0 thins value labels, 2 hides misplaced or crowded time labels, and every other
	// method gets the user-label range check. checkTimeAnnotations reads label positions, so
	// layout must have run first.
	if (parent.annotationMethod == 0)
	    checkValueAnnotations();
	else if (parent.annotationMethod == 2)
	    checkTimeAnnotations();
	else 
	    checkUserProvidedAnnotations();
    }

    /** 
     * Move label to proper location.
     */
    void layout()
    {
	chart.outputDebug("AnnotationHandler::layout");
	for (int i=0; i<valueLabels.size(); i++)
	    {
	    JCValueLabel vl = (JCValueLabel)valueLabels.elementAt(i);
	    // On a logarithmic axis a value at or below zero has no pixel position, so that label is
	    // not moved.
	    if (parent.isLogarithmic()==false || !(vl.value <= 0))
		{
		int offset = parent.toPixel(vl.value);
		layout(vl.label, offset);
		}
	    }
    }
    /**
     * Convert an value in the given unit to a date and time.
     */
    Date dataToTime(double value, long unit)
    {
	Date base = parent.timeBase;
	// Below one day (86400000 ms) the unit has a fixed length, so the value scales linearly: value
	// 2.5 with unit 3600000 gives base plus 9000000 ms.
	if (unit < 86400000L)
	    {
	    // interpolate milliseconds, seconds, minutes, hours
	    return new Date(base.getTime() + (long)(value*unit));
	 }
	else
	    {
	    // interpolate days, weeks, months, years
	    Date t = new Date(base.getTime());
	    // For longer units, whole steps are added by the formatter and any fraction is
	    // interpolated between the two neighbouring whole steps. For units from 604800000 up to
	    // but not including 2678400000 the step count is multiplied by 7 before addToUnit.
	    boolean weekly = unit >= 604800000L && unit < 2678400000L;
	    long ix = (long)value;
	    double f = value - ix;
	    long inc = (weekly) ? ix*7 : ix;
	    getDateFormatter().addToUnit(t, unit, (int)inc);
	    try {
		// A result on the wrong side of base for the sign of value, or an exception, returns null;
		// timeToData and makeTimeLabels treat null as a date that cannot be represented.
		if (value < 0 && t.after(base))
		    return null;
		else if (value > 0 && t.before(base))
		    return null;
		}
	    catch(Exception e) { return null; }
	    // The test is true when the fraction vanishes next to 10.0, so the whole-step date is
	    // returned without interpolation.
	    if (10.0+f == 10.0)
		{
		return t;
		}
	    else
		{
		Date t1 = new Date(base.getTime());
		// The neighbouring step lies one further from base: ix-1 for negative values, ix+1
		// otherwise. Negating f makes the weight positive, e.g. value -1.25 gives ix -1, neighbour
		// -2 and weight 0.25 of the way from t0 to t1.
		if (value < 0)
		    {
		    ix--;
		    f = -f;
		    }
		else
		    ix++;
		inc = (weekly) ? ix*7 : ix;
		getDateFormatter().addToUnit(t1, unit, (int)inc);
		{
		Date t0 = t;
		t = new Date(t0.getTime() + (long)(f*(t1.getTime()-t0.getTime())));
		}
		}
	    return t;
	    }
    }
    /**
     * Convert a time to a double.
     */
    double timeToData(Date value, long unit)
    {
	// A null date maps to 0, the time base itself.
	if (value == null) 
	    return 0;

	double unitValue = unit;
	long base = parent.timeBase.getTime();

	Date minT = JCChartDateFormat.getMinTime();
	Date maxT = JCChartDateFormat.getMaxTime();

	// Dates beyond the formatter's min and max times are clamped to the values of those bounds.
	if(value.before(minT))
	    return (minT.getTime()-base)/unitValue;

	else if(value.after(maxT))
	    return (maxT.getTime()-base)/unitValue;
	    
	// approx is the linear estimate, kept as the fallback when the search hits the precision
	// limit; mid starts from it.
	double mid, approx = mid = (value.getTime() - base)/unitValue;

	if (unit < 86400000L)
	    {
	    // below a day the conversion is linear, so just invert it
	    return mid;
	    }
	
	// Binary search for the value whose time matches the input.
	// The "epsilon" is the error we are willing to tolerate.
	    
	double lo = mid - 2, hi = mid + 2;
	    
	// The search first brackets the answer two units either side of the linear estimate; an end
	// that is null or does not bracket value is widened to the min or max time bound.
	Date t0 = dataToTime(lo, unit);
	Date t1 = dataToTime(hi, unit);
	
	if(t0 == null || t0.after(value))
	    {
	    lo = (minT.getTime()-base)/unitValue;
	    t0 = dataToTime(lo, unit);
	    }
	
	if(t1 == null || t1.before(value))
	    {
	    hi = (maxT.getTime()-base)/unitValue;
	    t1 = dataToTime(hi, unit);
	    }
	
	// Bisection stops once the bracket is narrower than 0.000001 units and returns the last
	// midpoint; an exact match returns at once.
	while (hi - lo > 0.000001)
	    {
	    mid = (lo + hi)/2;
	    Date t = dataToTime(mid, unit);
	    
	    if(t == null)
		// we have reached our floating point precision limit
		return approx;
	
	    else if(t.before(value) || t0 == null)
		{
		lo = mid;
		t0 = t;
		}
	    else if(t.after(value) || t1 == null)
		{
		hi = mid;
		t1 = t;
		}
	    else
		return mid;
	    }
	return mid;
    }
    /**
     * Rebuild the value labels when there are more of them than pixels on the axis.
     */
    private void checkValueAnnotations()
    { 
	// abs keeps the pixel count positive whichever way toPixel runs along the axis.
	int npixels = JCNumberUtil.abs(parent.toPixel(parent.max.value)
				- parent.toPixel(parent.min.value));
	int nlabels = valueLabels.size();
	// With more labels than pixels the labels are replaced by one per pixel from min, each rounded
	// to the axis precision, e.g. a 50-pixel axis with 80 labels gets 50; layout then repositions
	// them.
	if (nlabels > npixels)
	    {
	    nlabels = npixels;
	    valueLabels = new Vector();
	    int prec = parent.precision.value;
	    for(int i=0; i<nlabels; i++)
		{
		double val = parent.toData(parent.toPixel(parent.min.value) + i);
		val = JCNumberUtil.precCorrect(prec, val);
		JCValueLabel vl = new JCValueLabel(parent, val, prec);
		valueLabels.addElement(vl);
		}
		layout();
	    }	
    }
    /**
     * Hide time labels that lie outside the axis or that would overlap their neighbours.
     */
    private void checkTimeAnnotations()
    {
	double		range;
	int		nlabels, first, last;
	Dimension	ext = new Dimension(0, 0);
	
	range = parent.max.value - parent.min.value;
	nlabels = valueLabels.size();

	first = firstVisibleLabel();
	last = lastVisibleLabel();
	
	timeLabelExtents(ext);
	int size = (parent.vertical) ? parent.getHeight() : parent.getWidth();
	int labelSpace = 0;
	if (nlabels >= 2)
	    {
	    JCValueLabel vl1 = (JCValueLabel)valueLabels.elementAt(0);
	    JCValueLabel vl2 = (JCValueLabel)valueLabels.elementAt(1);
	    // labelSpace is the pixel distance between adjacent labels, taken from the first two label
	    // values as a share of the range, e.g. size 400 with labels 10 apart on range 100 gives
	    // 40. It is at least 1 so the division below is never by zero.
	    labelSpace = (int)JCNumberUtil.precCorrect(0, size*(Math.abs(vl2.value-vl1.value)/range));
	    labelSpace = Math.max(labelSpace, 1);
	    }
	else
	    {
	    labelSpace = 1;
	    }
	int sz = (parent.vertical) ? ext.height : ext.width;
	// nskip counts the spacings covered by the widest label plus a gap each side; e.g. width 90,
	// gap 5, spacing 40 gives 100/40=2, so after the increment every third label from first is
	// kept. When it is 0 nothing is skipped.
	int nskip = (sz+2*parent.gap)/labelSpace;
	boolean skip = (nskip >= 1);
	nskip++;
		
	if (first >= 0)
	    {
	    for (int i=first; i<=last; i++)
		{ 
		JCValueLabel vl = (JCValueLabel)valueLabels.elementAt(i);
		ChartText ct = vl.getChartText();
		// Labels whose centre lies off the axis are hidden; the rest are then thinned by their
		// distance in labels from first.
		ct.visible = checkLocation(vl);
		if (ct.visible == true && skip)
		    vl.getChartText().visible = ((i-first)%nskip==0);
		}
	    }
    }
    /**
     * True when the centre of the label's text lies within the axis bounds, both ends included; a
     * null label counts as outside.
     */
    private boolean checkLocation(JCValueLabel vl)
    { 
	int	middle;
	
	if (vl == null) 
	    return false;
	
	ChartText ct = vl.getChartText();
	if (parent.vertical)
	    {
	    middle = ct.getTop() + ct.getHeight()/2;
	    if (middle>= parent.getTop() && middle <= parent.getTop()+parent.getHeight())
		return true;
	    else
		return false;
	    }
	else
	    {
	    middle = ct.getLeft() + ct.getWidth()/2;
	    if (middle>= parent.getLeft() && middle <= parent.getLeft()+parent.getWidth())
		return true;
	    else
		return false;
	    }
    }
    /**
     * Hide user labels that are out of range of the axis.
     */
    private void checkUserProvidedAnnotations()
    { 
	if (valueLabels == null)
	    return;
	if (valueLabels.size() < 1)
	    return;
	
	JCValueLabel vl;
	ChartText cl;
	Rectangle last = null;
	int i;
	// Labels below min are hidden until the first one at or above min, which is shown and ends
	// this pass.
	for (i=0; i<valueLabels.size(); i++)
	    {
	    vl = (JCValueLabel)valueLabels.elementAt(i);
	    cl = vl.getChartText();
	    if (vl.value < parent.min.value)
		cl.visible = false;
	    else 
		{
		cl.visible = true;
		last = new Rectangle(cl.getLeft(), cl.getTop(), 
				     cl.getWidth()+parent.gap, cl.getHeight()+parent.gap);
		break;
		}	
	    }
	if (last == null || i >= valueLabels.size())
	    return;

	// Each later label is shown unless its value exceeds max by more than 1% of max, e.g. max 200
	// hides values above 202.
	for(i++; i<valueLabels.size(); i++)
	    {
	    vl = (JCValueLabel)valueLabels.elementAt(i);
	    cl = vl.getChartText();
	    if (vl.value > parent.max.value+(parent.max.value*0.01))
		cl.visible = false;
	    else 
		{
		Rectangle c;
	    
		c = new Rectangle(cl.getLeft(), cl.getTop(), 
				     cl.getWidth()+parent.gap, cl.getHeight()+parent.gap);
		cl.visible = true;
		last = c;
		}	
	    }
    }
    /**
     * Layout a label cl at the given pixel offset depending on the anchor.
     */
    private void layout(ChartText cl, int offset)
    { 
	chart.outputDebug("AnnotationHandler::layout");
	cl.recalc();
	if (parent.vertical)
	    {	
	    // Anchor 1 places the text just inside the left edge past half the tick; anchor 2
	    // right-aligns it against the right edge less half the tick. Both centre it vertically on
	    // offset; any other anchor leaves the label where it was.
	    switch (anchor)
		{
		case 1:
		    cl.setLocation(parent.getLeft()+parent.tickLength/2+1,
			     offset - cl.getHeight()/2);
		    break;
		case 2:
                    chart.outputDebug("Parent (Left="+parent.getLeft()+", Width="+parent.getWidth()+"), cl.width="+cl.getWidth());
		    cl.setLocation(parent.getLeft() + parent.getWidth() -
			     cl.getWidth() - parent.tickLength/2 - 1, 
			     offset - cl.getHeight()/2);
		    break;
		default:
		    break;
		}
	    }
	else
	    {
	    // Anchor 16 sets the text against the bottom edge less half the tick and any other anchor
	    // sets it at the top past half the tick; horizontally it is centred on offset.
	    switch (anchor)
		{
		case 16:
		    cl.setLocation(offset - cl.getWidth()/2,
			     parent.getTop() + parent.getHeight() - 
			     cl.getHeight() - parent.tickLength/2 - 1);
		    break;
		default:
		    cl.setLocation(offset - cl.getWidth()/2,
			     parent.getTop()+parent.tickLength/2+1);
		    break;
		}
	    }
    }
    /**
     * Draw all labels.
     */
    void draw(Graphics gc)
    {
	chart.outputDebug("AnnotationHandler::draw");
	int	first = firstVisibleLabel();
	int	last = lastVisibleLabel();

	if (first < 0 || first > valueLabels.size() ||
	     last < 0 || last > valueLabels.size())
	    return;
	    
	// Styling is copied from the axis on every draw, so changed axis label settings show without
	// rebuilding labels. A failure on one label is printed and the rest still draw.
	for (int i=first; i<=last; i++) 
	{
	try 
	    {
	    JCValueLabel vl = (JCValueLabel)valueLabels.elementAt(i);
	    vl.label.setForeground(parent.labelColor);
	    vl.label.setFontSize(parent.labelFontSize);
	    vl.label.setBoldStyle(parent.labelBoldStyle);
	    vl.label.setItalic(parent.labelIsItalic);
	    vl.label.setFontName(parent.strLabelFontName);
	    vl.label.setAxisLabel(true);
	    vl.label.draw(gc);
	    }
	catch(Exception e) 
	    {
	    e.printStackTrace(System.out);
	    }
	}
    }
    /**
     * Convert user provide annotations to value labels, or create things like time
     * or value annotations.
     */
    void makeAnnotations()
    {
	chart.outputDebug("AnnotationHandler::makeAnnotations");
	
	// Each branch replaces valueLabels: 1 copies the sorted user labels, 2 builds time labels, 3
	// and 5 take point labels from the axis's data view, 0 and 6 make numeric labels and 4
	// percentage labels. Any other method leaves valueLabels as it was.
	if (parent.annotationMethod == 1) 
	    { 
	    sortValueLabels();
	    makeValueLabels();
	    }
	else if (parent.annotationMethod == 2)
	    {
	    makeTimeLabels();
	    }
	else if (parent.annotationMethod == 3) 
	    {
	    ChartDataView	dv;
	    ChartDataViewSeries series = null;
	    // Without a data view or a first series the branch returns and the previous labels stay.
	    dv = ((JCChart)parent.chartArea.getParent()).findData(parent);
	    if (dv == null)
		return;
	    try {
		series = dv.getSeries(0);
		} 
	    catch (IllegalArgumentException e) 
		{
		series = null;
		}
	    if (series == null)
		return;
	    valueLabels = new Vector();
	    // Only point labels whose index is below the series' maxXIndex are used; null entries are
	    // skipped, and each label sits at its point's x value.
	    for (int i = 0; i < dv.getPointLabels().size() && i<series.maxXIndex(); i++)
		{
		String label = (String)dv.getPointLabels().get(i);
		if (label != null)
		    {
		    JCValueLabel vl = new JCValueLabel(series.getX(i), label, parent);
		    vl.label.setRotation(parent.annotationRotation);
		    vl.label.setVertical(parent.annotationTextVertical);
		    vl.setParent(parent);
		    valueLabels.addElement(vl);
		    }
		}
	    }
        else if (parent.annotationMethod == 0 ||
		parent.annotationMethod == 6)
	    {
	    valueLabels = new Vector();
	    int prec = parent.precision.value;
	    if (parent.logarithmic)
		{
		// The exponent steps from intLog10(min) to intLog10(max) by logIncrement, and each label's
		// value is 10 to that exponent.
		int log1 = JCNumberUtil.intLog10(parent.min.value);
		int log2 = JCNumberUtil.intLog10(parent.max.value);
		int nlabels = log2 - log1 + 1;
		boolean log_labels_adjust = false;
		int i;
		
		if (parent.logIncrement > 1) {
		    log_labels_adjust = (nlabels % parent.logIncrement) != 0;
		    nlabels /= parent.logIncrement;
		    if (log_labels_adjust)
			nlabels++;
		}
		    
		for(i=0; log1 <= log2; log1 += parent.logIncrement,i++)
		    {
		    JCValueLabel vl = new JCValueLabel(parent, Math.pow(10, log1), prec);
		    vl.label.setVertical(parent.annotationTextVertical);
		    valueLabels.addElement(vl);
		    }
		}
	    else
		{
		// Linear labels
		double inc = parent.numSpacing.value;
		// The spacing is rounded to the axis precision; a spacing below that precision's error
		// makes no labels, leaving valueLabels empty.
		double err = JCNumberUtil.calcError(prec);
		inc = JCNumberUtil.precCorrect(prec, inc);
		if (inc < err)
		    return;
	  	// Values run from firstInc(inc) up to max plus err, so a label that lands on max despite
	  	// rounding drift is kept.
	  	for (double v=parent.firstInc(inc);v<=parent.max.value+err;v+=inc)
		    {
		    JCValueLabel vl = new JCValueLabel(parent, v, prec);
		    vl.label.setVertical(parent.annotationTextVertical);
		    
		    // With a format string set, the text is reformatted and the change in length is passed
		    // to setAddCharCount.
		    if(parent.strAnnotationFormat != null){
			int nOldLength = vl.label.text.length();
			chart.outputDebug("AnnotationHandler::makeAnnotation (VALUE_FORMAT_LABELS) value=["+vl.label.text+"], format=["+parent.strAnnotationFormat+"]");	    
			vl.label.text = ExcelFormat.formatString4Excel(vl.label.text, parent.strAnnotationFormat);
			chart.outputDebug("AnnotationHandler::makeAnnotation (VALUE_FORMAT_LABELS) (編集結果)value=["+vl.label.text+"]");
			int nAddLength = vl.label.text.length() - nOldLength;
			if(nAddLength != 0){
			    vl.label.setAddCharCount(nAddLength);
			}
		    }
		    valueLabels.addElement(vl);
		    }
		}
	    } 
	else if (parent.annotationMethod == 4)
	{	
	    valueLabels = new Vector();
	    int prec = parent.precision.value;
	    double inc = parent.numSpacing.value;
	    double err = JCNumberUtil.calcError(prec);
	    inc = JCNumberUtil.precCorrect(prec, inc);
	    if (inc < err)
		return;
	    // When fSetMaxValue is set the labels run to dMaxValue instead of the axis max.
	    double dMax = parent.fSetMaxValue == true ? parent.dMaxValue : parent.max.value;
	    for (double v=parent.firstInc(inc);v<=dMax+err;v+=inc)
		{	
		// The text is the value times 100 rounded to precision with everything from the last '.'
		// cut off, e.g. 0.25 gives "25.0", then "25", then "25%".
		StringBuffer str = new StringBuffer(String.valueOf(JCNumberUtil.precCorrect(prec, v*100)));
		for(int i = str.length()-1; i > 0; i--){
		    if(str.charAt(i) == '.'){
				str.setLength(str.length()-1);
				break;
			}
			str.setLength(str.length()-1);
		}
		str.append("%");
	    	
		chart.outputDebug("AnnotationHandler::makeAnnotation (%) value=["+v+"], label=["+str+"]");
	    JCValueLabel vl = new JCValueLabel(v, str.toString(), parent);
		vl.label.setVertical(parent.annotationTextVertical);
		valueLabels.addElement(vl);
		}
        }
	else if (parent.annotationMethod == 5)
	    {	
	    ChartDataView	dv;
	    ChartDataViewSeries series = null;
	    dv = ((JCChart)parent.chartArea.getParent()).findData(parent);
	    if (dv == null)
		return;
	    try {
		series = dv.getSeries(0);
		} 
	    catch (IllegalArgumentException e) 
		{
		series = null;
		}
	    if (series == null)
		return;
	    valueLabels = new Vector();
	    for (int i = 0; i < dv.getPointLabels().size() && i<series.maxXIndex(); i++)
		{
		String label = (String)dv.getPointLabels().get(i);
		if (label != null)
		    {
		    // Same as method 3, but each point label is first reformatted with the axis format
		    // string.
		    String result = ExcelFormat.formatString4Excel(label, parent.strAnnotationFormat);
		    chart.outputDebug("AnnotationHandler::makeAnnotation [FORMAT] (%) Label=["+label+"], Format=["+parent.strAnnotationFormat+"], result=["+result+"]");
		    JCValueLabel vl = new JCValueLabel(series.getX(i), result, parent);
		    vl.label.setRotation(parent.annotationRotation);
		    vl.label.setVertical(parent.annotationTextVertical);
		    vl.setParent(parent);
		    valueLabels.addElement(vl);
		    }
		}
	    }
    }
    /**
     * Find the first visible label.
     */
    int firstVisibleLabel()
    {
	// Returns size() when no label is visible.
	int i;
	for (i=0; i<valueLabels.size(); i++)
	    {
	    JCValueLabel vl = (JCValueLabel)valueLabels.elementAt(i);
	    if (vl.getChartText().visible == true)
		break;
	    }
	return i;
    }
    /**
     * Find the last visible label.
     */
    int lastVisibleLabel()
    {
	// Returns -1 when no label is visible.
	int i;
	for (i=valueLabels.size()-1; i>=0; i--)
	    {
	    JCValueLabel vl = (JCValueLabel)valueLabels.elementAt(i);
	    if (vl.getChartText().visible == true)
		break;
	    }
	return i;
    }
    /**
     * Sort the user labels into ascending order by value.
     */
    void sortValueLabels()
    {
	Vector oldLabels = userValueLabels;
	
	userValueLabels = new Vector();

	try {
	    // Insertion sort: each label goes before the first one with a larger value, so labels with
	    // equal values keep their original order.
	    for (int i=0; i<oldLabels.size(); i++)
		{
		int j;
		JCValueLabel vl = (JCValueLabel)oldLabels.elementAt(i);
		for (j=0; j<userValueLabels.size(); j++)
		    {
		    JCValueLabel nvl = (JCValueLabel)userValueLabels.elementAt(j);
		    if (vl.value < nvl.value)
			break;
		    }
		userValueLabels.insertElementAt(vl, j);
		}
	} catch (Exception e) {
	    e.printStackTrace(System.out);
	}
    }
    /**
     * Copy the user labels into the valueLabels vector for drawing.
     */
    private void makeValueLabels()
    {
	int i;
	
	valueLabels = new Vector();
	try {
	    for (i=0; i<userValueLabels.size(); i++)
		{
		JCValueLabel vl = (JCValueLabel)userValueLabels.elementAt(i);
		// Each copy takes the user label's value, text, colours and font but the axis rotation and
		// vertical setting, and the user list itself is left unchanged for later rebuilds.
		JCValueLabel nvl = new JCValueLabel(vl.value, vl.label.text, parent);
		nvl.label.setRotation(parent.annotationRotation);
		nvl.label.setVertical(parent.annotationTextVertical);
		nvl.label.setBackground(vl.label.background);
		nvl.label.setForeground(vl.label.foreground);
		nvl.label.setFont(vl.label.font);
		nvl.setParent(parent);
		valueLabels.insertElementAt(nvl, i);
		}
	} catch (Exception e) {
	    e.printStackTrace(System.out);
	}
    }
    /**
     * Creates vector of labels according to a specific time increment.
     */
    private void makeTimeLabels()
    {
	double		inc, range, xanno, value;
	int		i, nlabels, rot;
	long		unit, tick, tval, tempX;
	long		annoUnit, timeOffset;
	long		minT, maxT;
	long		axisMinT, axisMaxT;
	Date		xtime, tempTime;
	String		label, tl, tf;
	JCValueLabel	vl;
	boolean		outOfRange = false;
		
	valueLabels = new Vector();
	
	/* The real time is: parent.timeBase + (min_value*unit), but to drop all of the
	 * ambiguity and portability I shall use Date as much as possible.
	 */
	
	if (parent.timeBase == null)
	    parent.timeBase = new Date();
	unit = parent.timeUnit;
	
	// range is the axis span in milliseconds.
	range = (parent.max.value - parent.min.value)*unit;
	    
	// With no explicit format a default is chosen from the range and flagged as default, so it is
	// chosen again on the next rebuild.
	if(parent.getTimeFormatIsDefault() || parent.getTimeFormat()==null ||
	   parent.getTimeFormat().equals(""))
	    {
	    parent.setTimeFormat(getDateFormatter().getDefaultTimeFormat(range),false);
	    parent.setTimeFormatIsDefault(true, false);
	    }

	tf = parent.getTimeFormat();

	rot = parent.annotationRotation;

	// get size of largest possible annotation
	tl = getDateFormatter().getLargestTimeLabel(tf);
	
	// make a JCValueLabel and set the rotation
	
	boolean initialNumberLocalization = parent.getNumberLocalization();
	
        // Number localization is turned off while the sample label is built and turned back on
        // only if it was on before.
        parent.setNumberLocalization(false); 
        JCValueLabel test = new JCValueLabel(0, tl, parent);
        if(initialNumberLocalization)
            parent.setNumberLocalization(true);
	
	test.label.setRotation(rot);
	test.setParent(parent);
	Dimension testD = test.label.calcSize();

	// get width and height of resulting rotated rectangle
	    
	Dimension ext;
	// Rotations 0 and 2 keep width and height; any other rotation swaps them.
	if (rot == 0 || rot == 2)
	    ext = new Dimension(testD.width, testD.height);
	else
	    ext = new Dimension(testD.height, testD.width);

	// leave a gap on each side of every label
	
	nlabels = (parent.vertical) ?
	    parent.getHeight()/(ext.height+2*parent.gap) :
	    parent.getWidth()/(ext.width+2*parent.gap);
	
	// The label count is the axis length over the label size plus a gap each side, at least 2;
	// e.g. a 600-pixel axis, 80-pixel label and gap 10 gives 6.
	nlabels = Math.max(nlabels, 2);

	// tick is the time per label; the nice increment is sought from half of it, and nlabels is
	// then recomputed from the chosen tick plus two.
	tick = (long)(range/nlabels);
	
	// now find the nicest unit according to format
	
	tick = getDateFormatter().niceInc(tick/2,tf);
	
	/* recalculate number of labels */

	nlabels = (int) (range/tick) + 2;

	/* fit in min/max values of axis */
	parent.timeBase.setTime(
	    JCNumberUtil.clamp( parent.timeBase.getTime(),
				JCChartDateFormat.getMinTime().getTime(), 
				JCChartDateFormat.getMaxTime().getTime() ) );	   
	// xtime is the clamped time base rounded down to the tick, and timeOffset is how far the base
	// lies after it.
	xtime = new Date(parent.timeBase.getTime());

	// force to be rounded down
	    	    
	getDateFormatter().roundTime(xtime, tick, false);

	// offset from real time in long ms

	timeOffset = parent.timeBase.getTime() - xtime.getTime();
        	
	// timeOffset is then corrected: one day less if rounding moved from on or after the leap day
	// of a leap year back into January or February, an hour for a daylight-saving difference
	// between base and rounded time, and an hour added if it ends negative.
	GregorianCalendar gregCal = new GregorianCalendar();
	gregCal.setTime(parent.timeBase);
	int	baseYear = gregCal.get(Calendar.YEAR);
	int	baseMonth = gregCal.get(Calendar.MONTH);
	int	baseDay = gregCal.get(Calendar.DAY_OF_MONTH);
	int	baseDST = gregCal.get(Calendar.DST_OFFSET);
	
	gregCal.setTime(xtime);
	int	roundMonth = gregCal.get(Calendar.MONTH);
	int	roundDST = gregCal.get(Calendar.DST_OFFSET);
	
	// take off a day if rounding down crossed the leap day of a leap year
	    
	if (gregCal.isLeapYear(baseYear) && (baseMonth >= Calendar.MARCH || (baseMonth == Calendar.FEBRUARY && baseDay == 29)) 
	    && roundMonth <= Calendar.FEBRUARY)
	    timeOffset -= 86400000L;
	   
	if (roundDST < baseDST)
	    timeOffset += 3600000L;
	    
	else if (roundDST > baseDST)
	    timeOffset -= 3600000L;
	    
	if (timeOffset < 0) 
	    timeOffset += 3600000L;
	    
	// Now convert to increments for the time method
	    
	annoUnit = getDateFormatter().timeIncUnits(tick);
	// inc is the tick in annoUnit units; the first label value is the axis min in those units
	// truncated to a multiple of inc.
	inc = tick/(double)annoUnit;

	xtime = dataToTime(parent.min.value, unit);
	
	xanno = timeToData(xtime, annoUnit);
	    
	tval = (long)(xanno/inc);
	xanno = inc * tval;
	
	Date temp = null;
	// axisMinT and axisMaxT are the axis ends rounded outward to the tick, falling back to the
	// formatter's limits when conversion fails.
	minT = JCChartDateFormat.getMinTime().getTime();
	maxT = JCChartDateFormat.getMaxTime().getTime();
	axisMinT = minT;
	axisMaxT = maxT;
	    
	try
	    {
	    temp = dataToTime(parent.min.value, unit);
	    getDateFormatter().roundTime(temp, tick, false);   // round down
	    axisMinT = (temp == null) ? minT : temp.getTime();
	    }
	catch(Exception e) {}
	    
	try
	    {
	    temp = dataToTime(parent.max.value, unit);
	    getDateFormatter().roundTime(temp, tick, true);   // round up
	    axisMaxT = (temp == null) ? maxT : temp.getTime();
	    }
	catch(Exception e) {}
	
	tempTime = new Date();  
	    
	for (i=0; i<nlabels; i++, xanno += inc)
	    {
	    try
		{
		xtime = dataToTime(xanno, annoUnit);
		if(xtime == null)
		    continue;  

		// Each label time is shifted back by timeOffset; when annoUnit is 2678400000 and its day
		// of month is below the base day it moves forward by the difference, then daylight-saving
		// and leap-day corrections mirror those made to the offset.
		tempX = xtime.getTime() - timeOffset;
		
		gregCal.setTime(xtime);
		int beginDay = gregCal.get(Calendar.DAY_OF_MONTH);
		int beginYear = gregCal.get(Calendar.YEAR);
		int beginMonth = gregCal.get(Calendar.MONTH);
		int beginDST = gregCal.get(Calendar.DST_OFFSET);
		
		if(annoUnit == 2678400000L && baseDay != beginDay && baseDay > beginDay)
		    tempX += (baseDay - beginDay)*86400000L;

		tempTime.setTime(tempX);
		gregCal.setTime(tempTime);
		int tempDST = gregCal.get(Calendar.DST_OFFSET);
		if (tempDST < beginDST)
		    tempX += 3600000L;	    
		else if (tempDST > beginDST)
		    tempX -= 3600000L;
		    
		// take off a day if the offset moved the time back across the leap day
		
		if (gregCal.isLeapYear(beginYear))
		    {
		    tempTime.setTime(tempX);
		    gregCal.setTime(tempTime);
		    int tempMonth = gregCal.get(Calendar.MONTH);
		    
		    if ((beginMonth >= Calendar.MARCH || (beginMonth == Calendar.FEBRUARY && beginDay == 29)) 
			&& tempMonth <= Calendar.FEBRUARY)
			tempX -= 86400000L;
		    }

		// cull if out of range		
		if(minT > tempX || maxT < tempX)
		    {
		    // i and nlabels drop together, so a culled label still uses up one of the nlabels
		    // steps while xanno advances. Only times outside the formatter's limits set
		    // outOfRange.
		    outOfRange = true;
		    nlabels--;
		    i--;
		    continue;
		    }
		if(axisMinT > tempX || axisMaxT < tempX)
		    { 
		    nlabels--;
		    i--;
		    continue;
		    }
		xtime.setTime(tempX);
		    
		label = getDateFormatter().timeLabel(tf, xtime);
		}
	    catch(Exception e) 
		{
		e.printStackTrace(System.out);
		// On failure the text falls back to a bundle string.
		label = JCChartBundle.string("com.klg.jclass.chart.Key31");
		}
		
	    // The label is placed at the adjusted time converted back into axis units.
	    value = timeToData(xtime, unit);
	    
	    parent.setNumberLocalization(false);
	    vl = new JCValueLabel(value, label, parent);
	    if(initialNumberLocalization)
		parent.setNumberLocalization(true);
	    vl.label.setRotation(rot);
	    vl.setParent(parent);
	    valueLabels.addElement(vl);
	    }    
	// At most one dialog is raised, after the loop, if any time fell outside the formatter's
	// limits.
	if(outOfRange)
	    ErrorDialog.raise(parent, JCChartBundle.string("com.klg.jclass.chart.Key118"));
    }
    /**
     * Figures out the size the annotations will require.
     */
    private void timeLabelExtents(Dimension ext)
    {
	JCValueLabel vl, biggestLabel = null;
	int i, b, l;
	Dimension	t;
	boolean rotated = parent.annotationRotation == 1 || 
	    parent.annotationRotation == 3;
	
	b = 0;
	ext.height = 0;
	ext.width = 0;
	
	// The label with the most characters is measured as the largest; rotations 1 and 3 swap width
	// and height. With no labels, or only empty ones, ext stays 0 by 0.
	for (i=0; i<valueLabels.size(); i++)
	    {
	    vl = (JCValueLabel)valueLabels.elementAt(i);
	    l = vl.getChartText().getText().length();
	    if (l > b)
		{
		b = l;
		biggestLabel = vl;
		}
	    }
	if (biggestLabel == null)
	    return;
	
	t = biggestLabel.getChartText().calcSize();
	if (rotated)
	    {
	    ext.width = t.height;
	    ext.height = t.width;
	    }
	else
	    {
	    ext.width = t.width;
	    ext.height = t.height;
	    }
    }
    /**
     * Reset the parent of all value labels.
     */
    void setValueLabelParent(JCChart p)
    {
	int		i;
	JCValueLabel	vl;

	// Both lists are updated, since makeValueLabels builds the drawn labels as separate copies of
	// the user labels.
	if (valueLabels != null)
	    {
	    for(i=0; i<valueLabels.size(); i++)
		{
		vl = (JCValueLabel)valueLabels.elementAt(i);
                vl.getChartText().setParentChart(p);
		}
	    }
	
	if (userValueLabels != null)
	    {
	    for(i=0; i<userValueLabels.size(); i++)
		{
		vl = (JCValueLabel)userValueLabels.elementAt(i);
                vl.getChartText().setParentChart(p);
		}
	    }
    }
}
