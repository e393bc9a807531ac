package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataEvent;
import com.klg.jclass.chart.JCChartBundle;

/**
 * <code>JCDefaultDataSource</code> is the default data source for the Chart Bean if one is not specified. 
 * 
 */
public class JCDefaultDataSource extends BaseDataSource {

	/**
	 * Read by check(); the constructors of this class run check() while it is still false.
	 */
	protected boolean suppressMultipleGeneration = false;
	private static final String QUOTE = "'";
	private static final String NL = "\n";
	private static final String BLANK = " ";
	private static final String COMMENT = "#";
	private static final String commentLine1 = new StringBuffer().append(COMMENT).append(BLANK).append(JCChartBundle.string("com.klg.jclass.chart.Key167")).append(NL).toString();
	private static final String commentLine2 = new StringBuffer().append(COMMENT).append(BLANK).append(JCChartBundle.string("com.klg.jclass.chart.Key168")).append(NL).toString();
	private static final String commentLine3 = new StringBuffer().append(COMMENT).append(BLANK).append(JCChartBundle.string("com.klg.jclass.chart.Key169")).append(NL).toString();
	private static final String commentLine4 = new StringBuffer().append(COMMENT).append(BLANK).append(JCChartBundle.string("com.klg.jclass.chart.Key170")).append(NL).toString();

	/**
	 * The default sample has 4 series of 5 points each.
	 */
	protected static double[][] defaultY = {	{20, 22, 19, 24, 25},
											{8, 12, 10, 12, 15},
											{10, 16, 17, 15, 23},
											{16, 19, 15, 22, 18}
										  };


	/**
	 * Constructor.
	 */
	public JCDefaultDataSource() {
		// check() has already generated the x values here, and generateLabels() sizes the point
		// labels from the first x series.
		this(null, defaultY, null, null, null);
		generateLabels();
	}

	/**
	 * Constructor.
	 * @param xvalues The x values to graph.
	 * @param yvalues The y values to graph.
	 * @param pointLabels The labels for each point.
	 * @param seriesLabels The labels for each series.
	 * @param dataSourceName The name of this data source.
	 */
	public JCDefaultDataSource(double[][] xvalues, double[][] yvalues, String[] pointLabels, String[] seriesLabels, String dataSourceName) {
		// The arrays are stored, not copied, so later changes by the caller are visible through
		// this source.
		this.xvalues = xvalues;
		this.yvalues = yvalues;
		this.pointLabels = pointLabels;
		this.seriesLabels = seriesLabels;
		name = dataSourceName;
		check();
		
	}

	/**
	 * Validate the data for this data source.  If the X values are not set but the Y values are set, they will be auto-generated here.
	 */
	protected void check() {
		// Nothing is generated without y values, and x values that were supplied are never
		// replaced.
		if(yvalues == null || yvalues.length <= 0)
			return;
		
		if(xvalues == null) {
			if(suppressMultipleGeneration)
				if(yvalues != null && yvalues.length > 0)
					xvalues = ChartDataSourceUtil.generateSingleXSeries(yvalues[0].length);
				else
					xvalues = null;
			else {
				// Equal-length series share one generated x series; if any length differs,
				// generateMultipleXSeries builds x values from all the y series.
				boolean differentSeriesLength = false;

				int baseLength = yvalues[0].length;
				for(int i=1; i<yvalues.length; i++) {
					if(yvalues[i].length != baseLength) {
						differentSeriesLength = true; 
						break;
					}
				}
				if(differentSeriesLength) {
					xvalues = ChartDataSourceUtil.generateMultipleXSeries(yvalues);
				} else if (yvalues != null && yvalues.length > 0) {
					xvalues = ChartDataSourceUtil.generateSingleXSeries(yvalues[0].length);
				} else {
					xvalues = null;
				}
			}
 		}
	}

	/**
	 * Auto-generate series and point labels.
	 */
	protected void generateLabels() {
		name = JCChartBundle.string("com.klg.jclass.chart.Key165");
		
		if(yvalues == null) 
			return;
			
		// Series labels count from 1 and point labels from 0; the name is set even when there is
		// no y data.
		seriesLabels = new String[getNumSeries()];
		for(int i=0; i<seriesLabels.length; i++)
			seriesLabels[i] = new StringBuffer().append(JCChartBundle.string("com.klg.jclass.chart.Key127")).append(i+1).toString();
		pointLabels = new String[getXSeries(0).length];
		for(int i=0; i<pointLabels.length; i++)
			pointLabels[i] = new StringBuffer().append(JCChartBundle.string("com.klg.jclass.chart.Key166")).append(i).toString();
	}

	/**
	 * Notify the data listeners of the newly updated data.
	 */
	protected void updateChart(int type, int seriesIndex, int pointIndex) {
		// A listener failure is printed to standard output and not passed on to the caller.
		try {
			ChartDataEvent de = new ChartDataEvent(this, type, seriesIndex, pointIndex);
			fireChartDataEvent(de); 
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Sets the data for this data source.
	 * @param xvalues The x values for the dataset.
	 * @param yvalues The y values for the dataset.
	 */
	public void setData(double[][] xvalues, double[][] yvalues) {
		// The arrays are kept by reference; a null x array is regenerated from y by check().
		this.xvalues = xvalues;
		this.yvalues = yvalues;
		check();
		updateChart(12, 0, 0);
	}

	/**
	 * Sets an xseries in this data source.
	 * @param index The index of the series to change.
	 * @param xvalues The new x values for the selected series.
	 */
	public void setXSeries(int index, double[] xvalues) {
		// Growing the array, e.g. index 4 with 2 series, gives 5 slots with slots 2 and 3 null.
		// The change is reported with setData's event type, not as a change to one series.
		if(index >= this.xvalues.length) {
			double[][] newValues = new double[index+1][];
			System.arraycopy(this.xvalues, 0, newValues, 0, this.xvalues.length);
			for(int i=this.xvalues.length; i<=index; i++)
				newValues[i] = null;
			this.xvalues = newValues;
			this.xvalues[index] = xvalues;
			updateChart(12, 0, 0);
		} else {
			this.xvalues[index] = xvalues;
			updateChart(1, index, 0);
		}
	}

	/**
	 * Sets a yseries in this data source.
	 * @param index The index of the series to change.
	 * @param yvalues The new y values for the selected series.
	 */
	public void setYSeries(int index, double[] yvalues){
		// Same rule as setXSeries; x values are not regenerated here.
		if(index >= this.yvalues.length) {
			double[][] newValues = new double[index+1][];
			System.arraycopy(this.yvalues, 0, newValues, 0, this.yvalues.length);
			for(int i=this.yvalues.length; i<=index; i++)
				newValues[i] = null;
			this.yvalues = newValues;
			this.yvalues[index] = yvalues;
			updateChart(12, 0, 0);
		} else {
			this.yvalues[index] = yvalues;
			updateChart(1, index, 0);
		}
	}

	/**
	 * Sets the point labels for this datasource.
	 * @param ps The array of point labels to associate with this data.  There should be one point label for each point in the data set.
	 */
	public void setPointLabels(String[] ps) {
		pointLabels = ps;
		updateChart(6, 0, 0);
	}

	/**
	 * Sets the series labels for this datasource.
	 * @param ss The array of series labels to associate with this data.  There should be one series label for each set of Y values.
	 */
	public void setSeriesLabels(String[] ss){
		seriesLabels = ss;
		updateChart(8, 0, 0);
	}

	/**
	 * Sets the name for this datasource.
	 * @param s The name.
	 */
	public void setName(String s){
		// Changing the name fires no event.
		name = s;
	}

	/**
	 * Builds a complete data source string given this datasource.
	 * @return A data string in string format.
	 */
	public String buildDataSourceString() {
		return ChartDataSourceUtil.buildDataSourceString(this);
	}

}
