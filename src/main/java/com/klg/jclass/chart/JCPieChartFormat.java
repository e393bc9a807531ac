package com.klg.jclass.chart;

import java.awt.Point;
import java.io.Serializable;

/** Specify format information for a PieChart.
 * Use this class to customize a PieChart's appearance.
 *<br>
 * For the following options:
 *<ul>
 *<li>SLICE_CUTOFF - does not display slices smaller then a minimum
 * threshold</li>
 *<li>PIE_PERCENTILE - the threshold is a percentage of the pie</li>
 *</ul>
 *
 */
public class JCPieChartFormat implements JCChartTypeFormat, Serializable
{
    /* MEMBER VARIABLES
   *********************/
	private String otherLabel = null;
    private JCChartStyle otherStyle = null;

    /**
     * Defaults: SLICE_CUTOFF method, threshold 0, data order, start angle 90.
     */
    protected int thresholdMethod = 0;
    protected double thresholdValue = 0;
    protected int sortOrder = 0;
    protected int minSlices = 1;
    protected Point[] explodeList;
    protected int explodeOffset = 10;
    protected double startAngle = 90;

    protected Changeable parent = null;        // this is a reference to the ChartDataView object

	public static final int SLICE_CUTOFF = 0;
	public static final int PIE_PERCENTILE = 1;

    public static final int DATA_ORDER = 0;
    public static final int ASCENDING_ORDER = 1;
    public static final int DESCENDING_ORDER = 2;

    /**
     * Special index for the combined Other slice, negative so it cannot collide with a real slice
     * index.
     */
    public static final int	OTHER_SLICE = -10;
	                

    public JCChart chart = null;


    /* CONSTRUCTORS
   *********************/
    public JCPieChartFormat()
    {
    }
    
    public JCPieChartFormat(Changeable p)
    {
        parent = p;
    }


    /**
     * This is a changeable object setting method.
     *
     * @param cdv The ChartDataView to set.
     */
    public void setParent(ChartDataView cdv)
    {
        // Throws ClassCastException unless the parent passed is a ChartDataView.
        parent = (Changeable) cdv;
        this.chart = ((ChartDataView) parent).chart;
    }

    /** Get the threshold method.
     * This controls how slices are groups together in the <em>Other</em>
     * slice.
     */
    public int getThresholdMethod()
    {
        return thresholdMethod;
    }

    /** Set the threshold method.
     * This controls how slices are groups together in the <em>Other</em>
     * slice.
     *<p>
     * @param meth <b>SLICE_CUTOFF</b> or <b>PIE_PERCENTILE</b>
     *
     */
    public void setThresholdMethod(int meth)
    {
    	// The equality check runs before validation, so re-setting the current value never throws.
    	if (meth == thresholdMethod)
    		return;
    	
        switch (meth) {
        	case SLICE_CUTOFF:
        	case PIE_PERCENTILE:
        		thresholdMethod = meth;
        		// 34 is the change code for threshold and minimum-slice settings; sort and explode
        		// settings use 2, the Other label 33, and its style 17.
        		if (parent != null)
		            parent.setChanged(true, 34);

				return;
        	default:
        		throw new IllegalArgumentException("Invalid value for ThresholdMethod in JCPieChartFormat.  Must be one of SLICE_CUTOFF or PIE_PERCENTILE");			
        }
    }

    /** Get the threshold value, between 0.0 and 100.0.
	 */
    public double getThresholdValue()
    {
        return thresholdValue;
    }

    /** Set the threshold value, between 0.0 and 100.0.
     */
    public void setThresholdValue(double per)
    {
    	if (per == thresholdValue)
    		return;

    	// Both 0 and 100 are allowed; NaN passes this check as well.
    	if (per < 0 || per > 100)
    		throw new IllegalArgumentException("ThresholdValue must be between 0.0 and 100.0");
    		
        thresholdValue = per;
        if (parent != null)
            parent.setChanged(true, 34);
    }

    /** Get the sort order.
     *
     * Sort order for the slices.  May be one of:
     * <br><b>ASCENDING_ORDER</b>
     *<br><b>DESCENDING_ORDER</b>
     *<br><b>DATA_ORDER</b>  Slices are displayed in the order they
     *appear in the data.
     */

    public int getSortOrder()
    {
        return sortOrder;
    }

    /** Set the sort order.
     * Sort order for the slices.  May be one of:
     * <br><b>ASCENDING_ORDER</b>
     *<br><b>DESCENDING_ORDER</b>
     *<br><b>DATA_ORDER</b>  Slices are displayed in the order they
     *appear in the data.
     */
    public void setSortOrder(int order)
    {
    	if (order == sortOrder)
    		return;
    	
        switch (order) {
        	case DATA_ORDER:
        	case ASCENDING_ORDER:
        	case DESCENDING_ORDER:
        		sortOrder = order;
        		if (parent != null)
		            parent.setChanged(true, 2);
		        return;
        	default:
        		throw new IllegalArgumentException("Invalid value for SortOrder in JCPieChartFormat.  Must be one of ASCENDING_ORDER, DESCENDING_ORDER or DATA_ORDER");			
        }
    }

    /** Get the minimum number of slices.
     */
    public int getMinSlices()
    {
        return minSlices;
    }

    /** Set the minimum number of slices.
     */
    public void setMinSlices(int min)
    {
    	// No range check; values of zero or below are stored as given.
    	if (minSlices == min)
    		return;
			
        minSlices = min;
        if (parent != null)
            parent.setChanged(true, 34);
    }

    /** Get the label for the Other slice.
     */
    public String getOtherLabel()
    {
        // Loaded lazily from the resource bundle on first read. A null passed to setOtherLabel
        // brings back the bundled default on the next get.
        if (otherLabel == null)
            otherLabel = JCChartBundle.string("com.klg.jclass.chart.Key3");

        return otherLabel;
    }

    /** Set the label for the Other slice.
     */
    public void setOtherLabel(String label)
    {
        // A null label is always treated as a change, even when the current label is already null.
        if (otherLabel != null && otherLabel.equals(label))
            return;

        otherLabel = label;
        if (parent != null)
            parent.setChanged(true, 33);
    }

    /**
     * Get the style for the "other" slice in a pie.
     *
     * @return The style for the "other" slice in a pie.
     */
    public JCChartStyle getOtherStyle()
    {
        if (otherStyle == null)
        {
            // A parent that is not a ChartDataView, or no parent, gets a plain style bound to
            // chart, which may be null.
            if (parent != null && parent instanceof ChartDataView)
            {
                otherStyle =
                        JCChartStyle.makeDefault(((ChartDataView) parent).getParent(),
                        parent, true);
            } else
            {
                otherStyle = new JCChartStyle(chart);
            }
        }

        return otherStyle;
    }

    /**
     * Set the style for the "other" slice in a pie.
     *
     * @param style The style for the "other" slice in a pie.
     */
    public void setOtherStyle(JCChartStyle style)
    {
        // A null style is ignored, so the Other style cannot be cleared back to its default.
        if (style == null)
            return;

        otherStyle = style;
        if (parent != null)
            parent.setChanged(true, 17);
    }

    /**
     * This method returns the explode List for the pie chart.
     *
     * @return The explode List of the Pie Chart
     */
    public Point[] getExplodeList()
    {
        return explodeList;
    }

    /**
     * This method defines the list of Pies to be shown exploded in a Pie Chart.
     * Each element of the explode list contains a point with the (set, point)
     * to explode.
     *
     * @param pts The new explode List to use
     */
    public void setExplodeList(Point[] pts)
    {
        // Stored by reference and always reported as a change, with no equality check. Each Point
        // holds (set, point) in x and y.
        explodeList = pts;
        if (parent != null)
            parent.setChanged(true, 2);
    }

    /**
     * This method returns the explode offset for the pie chart.
     *
     * @return The explode offset for the Pie Chart
     */
    public int getExplodeOffset()
    {
        return explodeOffset;
    }

    /**
     * This method defines the explode offset for a Pie Chart.
     * The Explode offset is the number of pixels exploded slices are
     * moved away from the center of the pie. Defaults to 10.
     *
     *@param off The explode offset to set.
     */
    public void setExplodeOffset(int off)
    {
        // No validation or equality check; a negative offset is stored as given.
        explodeOffset = off;
        if (parent != null)
            parent.setChanged(true, 2);
    }

    /**
     * This method returns the start angle of the pie chart.
     *
     * @return The startAngle of the Pie Chart
     */
    public double getStartAngle()
    {
        return startAngle;
    }

    /**
     * This method defines the the start angle of the pie chart.
     * Defaults to 90 degrees if not set.
     *
     *@param sa The start angle of the pie chart.
     */
    public void setStartAngle(double sa)
    {
    	if (sa == startAngle)
    		return;
    		
        // Both 0 and 360 are accepted, though they give the same direction.
        if (sa < 0 || sa > 360)
        	throw new IllegalArgumentException("StartAngle must be between 0.0 and 360.0 degrees");

        startAngle = sa;
        if (parent != null)
            parent.setChanged(true, 2);
    }


}
