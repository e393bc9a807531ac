package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Contains a set of x data points, a set of y data points, and the series number.
 * The series number corresponds to a style. That is, series 0 is styled by style
 * 0. So for example, if you change the color of style 0, anything using this
 * style will change color.
 */
public class ChartDataViewSeries implements Serializable 
{
	protected ChartDataView parent = null;
	private double [] xvalues;
	private double [] yvalues;
	protected int firstPoint;
	protected DerivedInt lastPoint = new DerivedInt (0, true);
	/**
	* The name of the series.
	*/
	protected String name;
	/**
	* The order in which this series is drawn; -1 if not set.
	*/
	protected int drawingOrder=-1;

	/** Whether the series is visible. */
	protected boolean visible = true;
	/** Whether the series is visible in the legend. */
	protected boolean visibleInLegend = true;
	/** Whether the datapoints are included in calculating scales. */
	protected boolean included = true;

	/** Label for this series */
	protected String label;

	protected static int dataViewSeriesNum=0;

	protected JCChart chart = null;

	/*==================================================================
	 * Package methods
	 *==================================================================*/

    void init(double [] x, double [] y, ChartDataView p) {
    	parent=p;
    	chart = parent.chart;
    	xvalues=x;
    	yvalues=y;
    	if (y == null) {
    		// With no y data, first and last point are parked at Integer.MAX_VALUE so no index
    		// range is addressed until data arrives.
    		firstPoint = Integer.MAX_VALUE;
    		lastPoint.value = Integer.MAX_VALUE;
			lastPoint.isDefault = true;
    	} else {
    		firstPoint = 0;
    		lastPoint.value = maxIndex();
			lastPoint.isDefault = true;
    	}
        // The counter is static and shared by every series, so default names keep numbering across
        // all charts in the process and are not reused.
        name=JCChartBundle.string("com.klg.jclass.chart.Key27") + String.valueOf(++dataViewSeriesNum);
    }

	/*==================================================================
	 * Public methods
	 *==================================================================*/

	/**
	* Create a new chart data view series with null data values.
	*/
	public ChartDataViewSeries()
	{
		parent = null;
		xvalues = null;
		yvalues = null;
	}

	ChartDataViewSeries (double [] x, double [] y, ChartDataView org)
	{
		parent = org;
		chart = parent.chart;
		xvalues = x;
		yvalues = y;
		if (y == null) {
			firstPoint = Integer.MAX_VALUE;
			lastPoint.value = Integer.MAX_VALUE;
			lastPoint.isDefault = true;
		} else {
			firstPoint = 0;
			lastPoint.value = maxIndex();
			lastPoint.isDefault = true;
		}
	}

	/**
	* Changes the y value at the given index if the parent accepts the edit.
	*/
	public void editPoint(int index, double newValue) {
		// The parent may veto the edit; the y array changes only when it accepts. The index is not
		// range-checked here, so a bad index throws from the array access.
		boolean ok = parent.editPoint(this, index, newValue);
		if (ok) {
			yvalues[index] = newValue;
			parent.setChanged(true, 2);
		}
	}

	/**
	 * Returns the first point that will be plotted.
	 */
	public int getFirstPoint() {
		// Integer.MAX_VALUE marks a series created without y data; once both arrays exist the
		// first point falls back to 0.
		if (firstPoint == Integer.MAX_VALUE &&
				getX() != null && getY() != null) {
			firstPoint = 0;
		}
		chart.outputDebug("ChartDataViewSeries::getFirstPoint (firstPoint=" + firstPoint + ")");
		return firstPoint;
	}

    /**
	* Sets the index of the point from which chart elements will start
	* drawing the data set.
	*/
	public void setFirstPoint(int point) {
		chart.outputDebug("ChartDataViewSeries::setFirstPoint (point=" + point + ")");
		// Bounds come from maxIndex, which is 0 for an empty series, so 0 is the only accepted
		// value then.
		if (point < 0 || point > maxIndex()) {
			throw new IllegalArgumentException(
                    "FirstPoint value does not address a point in the data series");
		}
		if (firstPoint == point)
			return;
		firstPoint = point;
		if (parent != null)
			parent.setChanged(true, 130);
	}

	/**
	 * Returns the last point to be plotted. When the default applies and
	 * no data is available, -1 is returned.
	 */
	public int getLastPoint() {
		double [] xarr = getX();
		double [] yarr = getY();
		if (lastPoint.isDefault) {
			if (xarr != null && yarr != null) {
				// Default last point follows the current array lengths, so it tracks data that is
				// replaced after construction instead of the value stored at init.
				chart.outputDebug("ChartDataViewSeries::getLastPoint (point=" + (Math.min(yarr.length, xarr.length) - 1) + ")");
				return Math.min(yarr.length, xarr.length) - 1;
			}
			chart.outputDebug("ChartDataViewSeries::getLastPoint (point=-1)");
			return -1;
		}

		chart.outputDebug("ChartDataViewSeries::getLastPoint (point=" + lastPoint.value + ")");
		return lastPoint.value;
	}

	public boolean getLastPointIsDefault() {
		return lastPoint.isDefault;
	}
    /**
	* Sets the point at which chart plotting will stop
	*/
	public void setLastPoint(int point) {
		if (point < 0 || point > maxIndex()) {
			throw new IllegalArgumentException(
                    "LastPoint value does not address a point in the data series");
		}
		// Setting the same value as the stored one returns early, so it leaves the default flag
		// untouched even if it is still true.
		if (lastPoint.value == point)
			return;
		lastPoint.value = point;
		// An explicit last point switches off the default, so later array size changes no longer
		// move it.
		lastPoint.isDefault = false;
		if (parent != null)
			parent.setChanged(true, 130);
	}

	public void setLastPointIsDefault(boolean b) {
		lastPoint.isDefault = b;
		if (parent != null)
			parent.setChanged(true, 130);
	}

	/**
	* Get the name of the series.
	*/
	public String getName() {
	    return name;
	}

	/**
	* Set the name of the series.
	*/
	public void setName(String nm){
		if (name == nm)
			return;
		name = nm;
	}

	/**
	* Get the parent ChartDataView.
	*/
	public ChartDataView getParent() {
	    return parent;
	}

	/**
	* Get the chart style of the series.
	*/
	public JCChartStyle getStyle() {
	    if (parent == null)
	    	return null;
		int i = parent.getSeriesIndex(this);
		if (i < 0)
	    	return null;
		return parent.getChartStyle(i);
	}

	/**
	* Set the chart style of the series.
	*/
	public void setStyle(JCChartStyle st) {
		if (parent == null)
			return;
		// The index is not checked for -1 here, unlike getStyle; a series unknown to the parent is
		// passed on as -1.
		int i = parent.getSeriesIndex(this);

		parent.setChartStyle(i, st);
	}

	/**
	* Get the drawing order. The drawing order sets the order in which data
	* series are drawn.
	*/
	public int getDrawingOrder() {
	    return drawingOrder;
	}

	/**
	* Sets the order in which series display. The drawing order sets the
	* order in which data series are drawn.
	*/
	public void setDrawingOrder(int neword) {
		if (drawingOrder == neword)
			return;
		drawingOrder = neword;
		if (parent != null)
			parent.setChanged(true, 17);
	}
	
	/**
	 * Get whether or not the series is visible
	 */
	public boolean isVisible() 	{
		return visible;
	}

	/**
	 * Set whether or not the series is visible
	 */
	public void setVisible(boolean shn) {
		if (shn == visible)
			return;
		visible = shn;
		if (parent != null){
			parent.setChanged(true, 162);
		}
	}

	/**
	 * Returns whether the series is displayed in the legend.
	 */
	public boolean isVisibleInLegend(){
		return visibleInLegend;
	}

	/**
	 * Sets the series to be displayed (or not) in the legend.
	 */
	public void setVisibleInLegend (boolean shn)
	{
		if (shn == visibleInLegend)
			return;
		visibleInLegend = shn;
		if (parent != null)
			parent.setChanged(true, 32);
	}

	/**
	* Return true if the series will be used in autoscaling.
	*/
	public boolean isIncluded(){
		return included;
	}

	/**
	* Sets whether or not the series is used in autoscaling. 
	* When a dataseries is not included, the data is still displayed in the chart, but isn't used
	* in predetermining scales (for doing things like autoscaling). 
	*/
	public void setIncluded (boolean inc)
	{
		if (inc == included)
			return;
		
		included = inc;
		if (parent != null)
			parent.setChanged(true, 130);
	}
	
	/**
	* Sets a label that for this series. If the label is the same,
	* no action is taken.
	*/
	public void setLabel (String lab) {
		if (lab == label)
			return;
		label = lab;
		if (parent != null)
			parent.setChanged(true, 32);
	}

	/**
	* Returns the label for this series.
	* If one is not set, a default label followed by the drawing order
	* plus one is created and returned.
	*/
	public String getLabel () {
		// The default label is built once and cached, so a later change of drawing order does not
		// change it; with an unset order of -1 the suffix is 0.
		if (label == null)
		    label = JCChartBundle.string("com.klg.jclass.chart.Key127") 
		    	+ String.valueOf(drawingOrder+1);
		return label;
	}

	/**
	* Converts the ChartDataViewSeries object to a String representation.
	*/
	public String toString()
	{
		String s = getName();
	    if (s == null)
	        return JCChartBundle.string("com.klg.jclass.chart.Key143");		// default string
		return s;
	}

	/*==================================================================
	 * Internal methods
	 *==================================================================*/

	public int maxXIndex() {
		// When this series has no own x array it shares the parent's x array, so its length counts
		// here; with no parent and no parent x the count is 0.
		int pmax = parent == null ? 0 : parent.getX() == null ? 0 : parent.getX().length;
		return xvalues == null ? pmax : xvalues.length;
	}

	public int maxYIndex() {
		return yvalues == null ? 0 : yvalues.length;
	}

	public int maxIndex() {
		// Highest index present in both x and y; never below 0, so an empty or missing array gives
		// 0, not -1. Example: x length 5 and y length 3 give 2.
		return Math.max (0, Math.min (maxXIndex(), maxYIndex()) - 1 );
	}

	void getXMinMax(MinMax x) {
		if (x == null)
			return;
		JCAxis xaxis = parent.getXAxis();
		// Falls back to the parent's shared x array when the series has none of its own.
		x.setMinMax(xvalues == null ? parent.getX() : xvalues,
					parent.getHoleValue(),
					xaxis != null ? xaxis.isLogarithmic() : false);
	}

	void calcStep(ChartDataView cdv) {
		double [] ar = xvalues == null ? parent.getX() : xvalues;

		// Leaves the step untouched for a series with no x data.
		if (ar == null || ar.length == 0) {
			return;
		}

		// Finds the smallest non-zero gap between neighbouring x values and lowers the view's
		// shared step to it. Example: x of 1, 4, 6 gives a step of 2 if the view's step was
		// larger.
		for (int i=1;i<ar.length;i++) {

		    double diff = ar[i]-ar[i-1];
		    if (diff<0)
			diff = -diff;

		    if (diff < cdv.step && diff != 0)
			cdv.step = diff;
		}

		// Double.MAX_VALUE means no series produced a non-zero gap, for example a single point or
		// all equal x values, so a step of 1 is used instead.
		if (cdv.step==Double.MAX_VALUE)
	    	cdv.step=1;

		return;
    }

	void getYMinMax(MinMax y) {
		if (y == null)
			return;
		JCAxis yaxis = parent.getYAxis();
		y.setMinMax(yvalues, parent.getHoleValue(),
					yaxis != null ? yaxis.isLogarithmic() : false);
	}

	public double getX(int i) {
		 return (xvalues == null ? parent.getX()[i] : xvalues[i]);
	}

    public double getY(int i) {
		return (yvalues[i]);
    }

	// returns the array, or the parent array if there is not one

	double [] getX() {
		return (xvalues == null ? parent.getX() : xvalues);
    }

	double [] getY() {
        return yvalues;
    }

	void setX (double [] x) {
		xvalues = x;
    }

	void setY(double [] y) {
		yvalues = y;
    }

    /* returns the datapoint that most closely corresponds to the specified point on the X axis */
    public int getX(double x) { return getPoint (x, getX());    }

    /* returns the datapoint that most closely corresponds to the specified point on the Y axis	*/
    public int getY(double y) {  return getPoint (y, yvalues) ;    }

	int getPoint(double v, double [] arr) {
		// With no array index 0 is returned, the same as a match at the first point.
		if (arr == null)
			return 0;
		double dist = Double.MAX_VALUE;
		int match = 0;

		// Linear scan for the nearest value; on equal distances the lower index wins because only
		// a strictly smaller distance replaces the match.
		for (int i = 0; i < arr.length; i++) {
			double newDist = Math.abs(arr[i] - v);
			if (newDist < dist) {
				dist = newDist;
				match = i;
			}
		}
		return match;
	}

}
