package com.klg.jclass.chart;

import java.util.EventObject;

/**
 * Generated when a change is made to any of the data managed by
 * a data source.  Events can indicate
 * addition of data points or series, or deletion of them.
 *
 * @see ChartDataListener
 */
public class ChartDataEvent extends EventObject {

    /**
     * One of the type constants below; the class does not check the value.
     */
    protected int type;
    protected int seriesIndex;
    protected int pointIndex;

    /**
     * Indicates that the data import has to be reloaded for the indicated
     * point only.
     */
    public static final int RELOAD_POINT  	= 0;
    /**
     * Indicates that the data import has to be reloaded for the indicated
     * series only.
     */
    public static final int RELOAD_SERIES       = 1;
    /**
     * Indicates that a series has been added to the source.
     */
    public static final int ADD_SERIES          = 2;
    /**
     * Indicates that a series has been inserted in the source.
     */
    public static final int INSERT_SERIES       = 3;
    /**
     * Indicates that a series has been removed from the source.
     */
    public static final int REMOVE_SERIES       = 5;
    /**
     * Indicates that the data import has to be reloaded for all
     * points
     */
    public static final int RELOAD_ALL_POINT_LABELS = 6;
    /**
     * Indicates that the data import has to be reloaded for the indicated
     * point only
     */
    public static final int RELOAD_POINT_LABEL  = 7;
    /**
     * Indicates that the data import has to be reloaded for all
     * series labels
     */
    public static final int RELOAD_ALL_SERIES_LABELS = 8;
    /**
     * Indicates that the data import has to be reloaded for the indicated
     * series only
     */
    public static final int RELOAD_SERIES_LABEL = 9;
    /**
     * a new data source file has been specified.
     */
    public static final int RELOAD_DATA_SOURCE_NAME = 10;

    /** 
     * Indicates that the data source has received new
     * data (appended it).
     */
    public static final int APPEND_DATA = 11;

    /** 
     * Indicates that the data source has been reset.
     */
    public static final int RESET = 12;


    /** 
     * Indicates that the data source is about to be reloaded.
     */
    public static final int RELOAD      = 13;

    /**
     * Indicates that the chart type changed.
     */
    public static final int CHANGE_CHART_TYPE = 14;

    /**
     * indicates that the hole value has changed
     */
    public static final int RELOAD_HOLE_VALUE = 15;

    /**
     * Seriesindex denoting all series.
     */
    public static final int ALL_SERIES = -1;
    /**
     * Pointindex denoting all points.
     */
    public static final int ALL_POINTS = -1;

    /**
     * Constructs a <code>ChartDataEvent</code>.
     *
     * @param dataSrc      The data source to which the changes occurred.
     * @param type       Type of event.  One of the type constants of this class.
     * @param seriesIndex       The series index.
     * @param pointIndex      The point index.
     */    
    public ChartDataEvent(Object dataSrc, int type, int seriesIndex, int pointIndex) {
        // The data source becomes the event source returned by getSource.
        super(dataSrc);
        this.type = type;
        this.seriesIndex = seriesIndex;
        this.pointIndex = pointIndex;
    }

    /**
     * Gets the event type
     */
    public int getType() {
        return type;
    }
    
    /**
     * Gets the series index
     */
    public int getSeriesIndex() {
        return seriesIndex;
    }
    
    /**
     * Gets the point index
     */
    public int getPointIndex() {
        return pointIndex;
    }
}
