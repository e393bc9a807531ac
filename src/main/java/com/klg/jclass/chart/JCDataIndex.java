package com.klg.jclass.chart;

import java.io.Serializable;

/**
* Identifies the series, point, view, and object associated with a 
* specific datapoint. 
*/
public class JCDataIndex implements Serializable {
    /**
     * Object at data point
     */
    protected Object  obj = null;
    /**
     * Related data view
     */
    protected ChartDataView dataView = null;
    /**
     * Related Series 
     */
    protected ChartDataViewSeries  series = null;
    /**
     * Kth series, offset 0  
     */
    protected int seriesIndex = -1;
    /**
     * Kth point in series, offset 0 
     */
    protected int point = -1;
    /**
     * Distance from specified coordinate 
     */
    protected int distance = Integer.MAX_VALUE;
    
    /**
     * Combination constructor, get a JCDataIndex
     */
    public JCDataIndex() {
    }
    
    /**
     * Combination constructor, get a JCDataIndex
     * @param pt int
     * @param s ChartDataViewSeries
     */
    public JCDataIndex(int pt, ChartDataViewSeries s) {
	// A null series leaves seriesIndex at -1 and dataView null; otherwise both are taken from the
	// series' parent.
	point = pt;
	series = s;
	if (s != null) {
	    seriesIndex = s.getParent().getSeriesIndex(s);
	    dataView = s.getParent();
	}
    }
    
    /**
     * Combination constructor, get a JCDataIndex
     * @param view ChartDataView
     * @param s ChartDataViewSeries
     * @param series_num int
     * @param pt int
     */
    public JCDataIndex(ChartDataView view, ChartDataViewSeries s,
		       int series_num, int pt) {
	dataView = view;
	point = pt;
	series = s;
	seriesIndex = series_num;
    }
    
    /**
     * Combination constructor.
     * @param pt int
     * @param s ChartDataViewSeries
     * @param series_num int
     */
    JCDataIndex(int pt, ChartDataViewSeries s, int series_num) {
	// This constructor leaves dataView null, so getSeries returns only the series given here.
	point = pt;
	series = s;
	seriesIndex = series_num;
    }
    
    /**
     * Get the data series for this point
     * @return ChartDataViewSeries
     */
    public ChartDataViewSeries getSeries() {
	// Resolved on first use from the view and index. On any exception series stays null, and the
	// lookup is tried again on the next call.
	if (series == null && dataView != null && seriesIndex >= 0) {
	    try { series = dataView.getSeries(seriesIndex);
	    } catch (Exception ex) { series = null; }
	}
	return series;
    }
    
  /**
   * Set the series number for this point.  The ChartDataViewSeries object
   * reference is cached also.
   * @param value ChartDataViewSeries
   */
    public void setSeries(ChartDataViewSeries value) {
	series = value;
	// value must be non-null; index and view are both derived from it, keeping all three
	// consistent.
	seriesIndex = value.getParent().getSeriesIndex(value);
	dataView = value.getParent();
    }
    
    /**
     * Get the data view for this point
     * @return ChartDataView
     */
    public ChartDataView getDataView() {
	return dataView;
    }
    
  /**
   * Set the data view for this point. The ChartDataViewSeries object is updated
   * according to the current series index value.
   * @param value ChartDataView
   */
    public void setDataView(ChartDataView value) {
	dataView = value;
	// With no view or a negative index, the previous series reference is kept unchanged.
	if(dataView != null && seriesIndex >= 0) {
	    series = dataView.getSeries(seriesIndex);
	}
    }
    
    /**
     * Get the series number for this point
     * @return int
     */
    public int getSeriesIndex() {
	return seriesIndex;
    }
    
  /**
   * Set the series number for this point. The ChartDataViewSeries object is updated
   * according to the new series index value.
   * @param value int
   */
    public void setSeriesIndex(int value) {
	seriesIndex = value;
	// A negative index or a missing view leaves the old series reference in place.
	if(dataView != null && value >= 0) {
	    series = dataView.getSeries(value);
	}
    }
    
    /**
     * Get point number
     * @return int
     */
    public int getPoint() {
	return point;
    }
    
    /**
     * Set point number
     * @param index int
     */
    public void setPoint(int index) {
	point = index;
    }
    
    /**
     * Get distance for this point
     * @return int
     */
    public int getDistance() {
	return distance;
    }
    
    /**
     * Set distance for this point
     * @param dist int
     */
    public void setDistance(int dist) {
	distance = dist;
    }
    
    /**
     * Get the object associated with this point
     * @return Object
     */
    public Object getObject() {
	return obj;
    }
    
    /**
     * Set the object associated with this point.
     * @param object Object
     */
    public void setObject(Object object) {
	obj = object;
    }
	
    /**
     * Equals checks to see if two JCDataIndices are datapoint equivalent.(not distance)
     * @param obj Object
     * @return boolean
     */
    public boolean equals(Object obj) {
	// Two indices are equal only with the same view instance, series index and point; distance,
	// obj and the cached series are ignored.
	if (obj == null) return false;
	if (obj instanceof JCDataIndex) {
	    JCDataIndex di = (JCDataIndex) obj;
	    return dataView == di.dataView &&
		seriesIndex == di.seriesIndex &&
		point == di.point; 
	} else {
	    return false;
	}
    }
}
