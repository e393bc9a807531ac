package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.HoleValueChartDataModel;
import com.klg.jclass.chart.LabelledChartDataModel;

import java.io.Serializable;

/**
* BaseDataSource is a base class that defines the common structure of most 
* data sources and implements common accessor methods.  This is the base
* class for JCArrayDataSource and JCHighLowDataSource 

*/
public class BaseDataSource extends ChartDataSupport implements ChartDataModel, LabelledChartDataModel, HoleValueChartDataModel, ChartDataManageable, Serializable {

    /**
     * Array of arrays of doubles that represents the x-values of the data source
     */
    protected double[][] xvalues = null;

    /**
     * Array of arrays of doubles that represents the y-values of the data source
     */
    protected double[][] yvalues = null;

    /**
     * The name of the data source
     */
    protected String name = null;

    /**
     * Array of Strings that represents the labels attached to each series
     */
    protected String[] seriesLabels = null;

    /**
     * Array of Strings that represents the labels attached to each point
     */
    protected String[] pointLabels = null;

    /**
     * Double.MAX_VALUE means no hole value has been set; buildDataSourceString writes a HOLE line
     * only for other values.
     */
    protected double holeValue = Double.MAX_VALUE;

    /**
     * When false, the getters hand out the internal arrays, so callers change the stored data
     * directly.
     */
    protected boolean cloneArrays = false;


    /**
     * Returns the requested series of x-values.
	 * @param index The zero-based index of the series to return.
     * @return A double array that represents the series of x-values requested, or null if the index is out of range.
     * @see JCArrayDataSource
     * @see JCHighLowDataSource
     */
    public double[] getXSeries( int index) {
       if (xvalues == null) {
            return null;
        }
        if (xvalues.length <= 0) {
            return null;
        }

        // An index past the end returns the first x-series, so several y-series can share one
        // x-series. A negative index throws instead.
        if (index >= xvalues.length) {
            return cloneCheck(xvalues[0]);
        }
        else {
            return cloneCheck(xvalues[index]);
        }
    }

   /**
     * Returns the requested series of y-values.
	 * @param index The zero-based index of the series to return.
     * @return A double array that represents the series of y-values requested, or null if the index is out of range.
     * @see JCArrayDataSource
     * @see JCHighLowDataSource
     */
    public double[] getYSeries( int index) {
        // Unlike getXSeries, an index past the end gives null rather than a shared series.
        if (yvalues == null || index >= yvalues.length) {
            return null;
        }
        return cloneCheck(yvalues[index]);
    }

   /**
     * Returns the number of series in the data source.
     * @return The number of series in the data source.
     * @see JCArrayDataSource
     * @see JCHighLowDataSource
     */
    public int getNumSeries() {
        if (yvalues == null) {
            return 0;
        } else {
            return yvalues.length;
        }
    }
    
    /**
     * Returns the point-labels associated with the data source, or null if none are available.
     * @return The point-labels associated with the data source as a String array, or null if none are available.
     * @see JCArrayDataSource
     * @see JCHighLowDataSource
     */
    public String[] getPointLabels() {
        return cloneCheck(pointLabels);
    }
    
    /**
     * Returns the series-labels associated with each series in the data source, or null if none are available.
     * @return The series-labels associated with the data source as a String array, or null if none are available.
     * @see JCArrayDataSource
     * @see JCHighLowDataSource
     */
    public String[] getSeriesLabels() {
        return cloneCheck(seriesLabels);
    }
    
    /**
     * Returns the name of the data source, or null if none exists.
     * @return The name of the data source, or null if none exists.
     * @see JCArrayDataSource
     * @see JCHighLowDataSource
     */
    public String getDataSourceName() {
        return name;
    }
    
    /**
     * This method returns the value in the data source that represents a hole (no data).  For example, if using a -1 to represent holes in your data, this method would return -1.  Points with a y-value of the return value will not be drawn by the chart, and will be skipped over when tools and labels are generated for the series. 
     * @return A double value that represents holes in the data source.
     * @see JCArrayDataSource
     * @see JCHighLowDataSource
     */
    public double getHoleValue() {
        return holeValue;
    }

  
    /**
     * This method returns an instance of ChartDataManager to used to add listeners to the data source.  ChartDataManager is an interface that defines methods to add new ChartDataListeners to and remove them from the data source.
	 * @return The ChartDataManager associated with the data source.
     * @see JCArrayDataSource
     * @see JCHighLowDataSource
     */
    public ChartDataManager getChartDataManager() { 
        return this;
    }

  
    /**
     * This method turns cloning of the internal data arrays on or off according to the boolean value specified.  If set to true, all methods returning double precision series will clone the requested array.  By default, these methods return references to the internal array objects, so any changes made to the returned array modifies the data source directly and fires a ChartDataEvent to all attached listeners.  If set to true, this method will clone and return a copy of the requested arrays.  This method defaults to false.
     * @param ca true if accessor methods should clone the requested series; false if accessor methods should return references to the requested series (the default)
     * @see #getXSeries
     * @see #getYSeries
     * @see JCArrayDataSource#setXSeries
     * @see JCArrayDataSource#setYSeries
     * @see JCArrayDataSource
     * @see JCHighLowDataSource
     */
    public void setCloneArrays(boolean ca) { 
        cloneArrays = ca;
    }


   /**
     * Returns true if getXSeries and getYSeries are cloning the actual data arrays.
     * @return true if cloning arrays; false if arrays are referenced directly
     * @see JCArrayDataSource
     * @see JCHighLowDataSource
     */
    public boolean getCloneArrays() {  
        return cloneArrays;
    }

    /**
     * Throws when cloning is on and the array is null; the String version below checks for null.
     */
    protected double[] cloneCheck(double[] a) {
        if (cloneArrays) {
            return a.clone();
        } else {
            return a;
        }
    }

    protected String[] cloneCheck(String[] a) {
        if (cloneArrays && (a != null)) {
            return a.clone();
        } else {
            return a;
        }
    }
}
