package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.HoleValueChartDataModel;
import com.klg.jclass.chart.JCChartBundle;
import com.klg.jclass.chart.LabelledChartDataModel;

/**
 * ChartDataSourceUtil is a collection of methods that assist in common data source operations.  For example, you can generate x-values for specific types of data sets using the generate* methods, or create a String representation of a data source using the buildDataSourceString method.
 */

public class ChartDataSourceUtil  {

    private static final String QUOTE = "\'";
    private static final String NL = "\n";
    private static final String BLANK = " ";
    private static final String COMMENT = "#";
    private static final String commentLine1 = new StringBuffer(COMMENT).append(BLANK).append(JCChartBundle.string("com.klg.jclass.chart.Key167")).append(NL).toString();
    private static final String commentLine2 = new StringBuffer(COMMENT).append(BLANK).append(JCChartBundle.string("com.klg.jclass.chart.Key168")).append(NL).toString();
    private static final String commentLine3 = new StringBuffer(COMMENT).append(BLANK).append(JCChartBundle.string("com.klg.jclass.chart.Key169")).append(NL).toString();
    private static final String commentLine4 = new StringBuffer(COMMENT).append(BLANK).append(JCChartBundle.string("com.klg.jclass.chart.Key170")).append(NL).toString();


   /**
     * This method generates a single series of x-values for the given y-value series.  That is, if you have a series of y-values with 100 points, you can call this method to have a 100 point x-series generated for you.  Note that the x-values are generated to have the same number of points as the y-values.
	 * @param length The length of the array of x-values to generate.
     * @returns A double array with the x-values generated.
     * @see #generateMultipleXSeries
     */
    public static double[][] generateSingleXSeries (int length ) {
        double[][] x = new double[ 1 ][ length ];
        for (int i = 0; i < x[ 0 ].length; i++)
            x[ 0 ][ i ] = i;
        return x;
    }


    /**
     * This method generates an array of x-value series for the given array of y-value series.  That is, if you have an array of 3 different series of y-values, this method will generate 3 different x-axis series corresponding to each of the array of y-values.  Note that the x-values are generated to have the same number of points as the corresponding y-values.
	 * @param y An array of arrays of doubles that represents the y-value series.
     * @returns An array of arrays of doubles with the x-values generated.
     * @see #generateSingleXSeries
     */
    public static double[][] generateMultipleXSeries (double[][] y) {
        double[][] x;

        // Always false for a non-null array, because an array length is never negative; a null
        // entry in y throws below.
        if ((y == null) || ((y.length) < 0))
            return null;

        x = new double[ y.length ][];

        for (int i = 0; i < x.length; i++) {

            // Each x-series is 0, 1, 2, ... with the same length as its y-series.
            x[ i ] = new double[ y[ i ].length ];

            for (int j = 0; j < y[ i ].length; j++)
                x[ i ][ j ] = j;

        }
        return x;
    }

    /**
     * This method creates a text-based representation of a ChartDataModel and returns it as a String.  This String is compatible with the parsing methods of JCIncrementalDataSource, and can be saved to a file for later loading into a JClass Chart application.  For more information on the syntax of this String representation, see the description for JCIncrementalDataSource.
	 * @param src The ChartDataModel to convert to a String.
     * @returns The String representation of the provided ChartDataModel.
     * @see JCIncrementalDataSource
     */
    public static String buildDataSourceString ( ChartDataModel src ) {

        StringBuffer s;
        double[][] xvalues;
        double[][] yvalues;
        String[] pointLabels = null;
        String[] seriesLabels = null;
	String name = null;
        boolean cvtHoles = false;
        double holeValue = Double.MAX_VALUE;

        // An empty or missing source yields an empty string rather than a header with no data.
        if ((src == null) || (src.getNumSeries() <= 0))
            return "";

        int numSeries = src.getNumSeries();

        if (src instanceof LabelledChartDataModel) {
            LabelledChartDataModel lsrc = (LabelledChartDataModel) src;
            pointLabels = lsrc.getPointLabels();
            seriesLabels = lsrc.getSeriesLabels();
            name = lsrc.getDataSourceName();
        }

        if (src instanceof HoleValueChartDataModel) {
            holeValue = ((HoleValueChartDataModel) src).getHoleValue();
            cvtHoles = true;
        }

        xvalues = new double[ numSeries ][];
        yvalues = new double[ numSeries ][];

        for (int i = 0; i < numSeries; ++i) {
            double[] temp = src.getXSeries(i);

            // shared x-values are detected below
            xvalues[ i ] = temp;

            yvalues[ i ] = src.getYSeries(i);
        }

        // If every series shares series 0's x-values, only one x-series is kept and the ARRAY form is
        // written.
        boolean shared = true;
        for (int i = 1; i < numSeries; ++i)
            if (xvalues[i] != xvalues[0])
                shared = false;
        if ((xvalues.length > 1) && shared) {
	    // Convert to non-shared style
	    double[] temp = xvalues[0];
	    xvalues = new double[ 1 ][];
	    xvalues[0] = temp;
        }

        s = new StringBuffer();

        // Shared x-values give an ARRAY string, otherwise a GENERAL string
        if (xvalues.length == 1) {

            int rows = yvalues.length;
            // The column count comes from the first series, so every series must have at least
            // that many points.
            int columns = yvalues[ 0 ].length;

            s.append(commentLine1);
            s.append(commentLine2);
            s.append(commentLine3);
            s.append(commentLine4);

            s.append("ARRAY ");

            if (name != null)
                s.append(QUOTE).append(name).append(QUOTE).append(BLANK);
            else
                s.append("\'\' ");

            s.append(rows).append(BLANK).append(columns).append(BLANK).append(NL);

            // With no hole value set, no HOLE line is written and every y-value is written as a
            // number.
            if ((cvtHoles) && (holeValue != Double.MAX_VALUE))
                s.append("HOLE ").append(holeValue).append(NL);

	    writePointLabels(pointLabels, s);

            // The x row takes an empty label so it lines up with the series rows that follow.
            s.append("\'\' ");
            for (int k = 0; k < columns; k++)
                s.append((xvalues[ 0 ] == null ? (double) k : xvalues[ 0 ][ k ]) + BLANK);
            s.append(NL);

            for (int i = 0; i < rows; i++) {

                if ((seriesLabels == null) || (i >= seriesLabels.length) || 
                                (seriesLabels[ i ] == null)) 
                    s.append("\'\' ");
                else
                    s.append(QUOTE).append(seriesLabels[ i ]).append(QUOTE).append(BLANK);

                for (int j = 0; j < columns; j++) {
                    if ((cvtHoles) && (yvalues[ i ][ j ] == holeValue)) 
                        s.append("HOLE ");
                    else
                        s.append(yvalues[ i ][ j ] + BLANK);
                }
                s.append(NL);
            }
            s.append(NL);
        } else {

/*
GENERAL 'name' seriescount maxpointcount
[HOLE holeValue]
[LABELS 'pointlabel1' 'pointlabel2' 'pointlabel3']
'seriesname1' pointcount
x1 x2 x3 x4
y1 y2 y3 y4
...
'seriesname2' pointcount
...
*/
            
            int max = 0;

            s.append("GENERAL ");

            // Add Name
            if (name != null)
                s.append(QUOTE).append(name).append(QUOTE).append(BLANK);
            else
                s.append("\'\' ");

            // Write seriesCount
            s.append(yvalues.length + " ");

            // The header gives the longest series length; each series then states its own count.
            for (int i = 0; i < yvalues.length; i++) {
                if ((yvalues[i] != null) && (yvalues[i].length > max))
                    max = yvalues[i].length;
            }
            s.append(max + "\n");

            if ((cvtHoles) && (holeValue != Double.MAX_VALUE))
                s.append("HOLE ").append(holeValue).append(NL);

            if (pointLabels != null)
                s.append("LABELS ");

	    writePointLabels(pointLabels, s);

            for (int sr = 0; sr < yvalues.length; sr++) {

	        if ((seriesLabels == null) || (sr >= seriesLabels.length) ||
	              (seriesLabels[ sr ] == null)) 
	            s.append("\'\' ");
                else
                    s.append(QUOTE).append(seriesLabels[ sr ]).append("'").append(BLANK);

		// A null or empty series is written with a count of 0 and no x or y lines.
		if ((yvalues[sr] == null) || (yvalues[sr].length <= 0)) {
		    s.append("0\n");
		    continue;
		}
                s.append(yvalues[sr].length).append(NL);

                StringBuffer x = new StringBuffer();
                StringBuffer y = new StringBuffer();

                for (int i = 0; i < yvalues[sr].length; i++) {
                    // Missing x-values are filled with the point index so the x line is as long as
                    // the y line.
                    if ((xvalues[sr] == null) || (i >= xvalues[sr].length))
                        x.append(i).append(BLANK);
                    else
                        x.append(xvalues[sr][i] + BLANK);
                    if ((cvtHoles) && (yvalues[sr][i] == holeValue))
                        y.append("HOLE ");
                    else
                        y.append(yvalues[sr][i] + BLANK);
                }
                s.append(x).append(NL);
                s.append(y).append(NL);
            }
        }   // end GENERAL

        return s.toString();
    }


    /**
     * Writes nothing, not even a newline, when there are no labels; a null label becomes ''.
     */
    private static void writePointLabels(String[] pointLabels, StringBuffer s) {
        if (pointLabels != null) {
            for (int i = 0; i < pointLabels.length; i++) {
                if (pointLabels[i] != null)
                    s.append(QUOTE).append(pointLabels[i]).append(QUOTE).append(BLANK);
                else
                    s.append("\'\' ");
            }
            s.append(NL);
        }
    }

}
