/*
 * Converts a JDBC ResultSet into the chart arrays inherited from the parent class: yvalues,
 * xvalues, pointLabels and seriesLabels. setJDBCData first matches the given column names against
 * the result set metadata, then applies defaults for any role left unnamed. Next it reads the rows
 * into per-row buffers and finally transposes them into the arrays. The two argument-taking
 * constructors and setData all go through setJDBCData, and only setData then calls updateChart.
 * When the metadata is missing, there are no columns, or reading the metadata fails, clearData
 * nulls the X and Y values.
 */
package com.klg.jclass.chart.data;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
* Loads JDBC data into the JCChart object.
*/
public class JDBCDataSource extends JCDefaultDataSource {

    /**
     * Default constructor.
     */
    public JDBCDataSource() {
    }

    /**
    * Constructor for JDBC.
    */
    public JDBCDataSource(ResultSet jdbcData) {
        // With all names null, setJDBCData uses the first column for labels if it holds text and
        // every other numeric column as a series. There is no X column, because an X column is
        // only chosen by name.
        setJDBCData(jdbcData, null, null, null);
    }

    /**
    * Alternate Constructor for JDBC.
    */
    public JDBCDataSource(ResultSet jdbcData,
                          String xColumnName, String pointLabelColumnName,
                          String[] activeColumnNames) {
        setJDBCData(jdbcData, xColumnName, pointLabelColumnName,
                    activeColumnNames);
    }
    /**
    * Sets the chart with the data passed into this method with other
    * specifications.
    *
    * @param jdbcData Raw data by rows.
    * @param xColumnName Name of column to be used for XValues.
    * @param pointLabelColumnName Name of column to be used for PointLabels.
    * @param activeColumnNames Names of columns to be used for the series.
    */
    public void setData(ResultSet jdbcData,
                        String xColumnName, String pointLabelColumnName,
                        String[] activeColumnNames) {

        setJDBCData(jdbcData, xColumnName, pointLabelColumnName,
                    activeColumnNames);
        // Runs after setJDBCData has replaced the arrays, so the chart update sees the new data;
        // the constructors do not take this step.
        updateChart(12, 0, 0);
    }

    /**
    * Set the data from the ResultSet, using optional column names.
    */
    protected void setJDBCData(ResultSet jdbcData, String xColumnName,
                               String pointLabelColumnName,
                               String[] activeColumnNames) {
        try {
            /*************************************************
             * Extract column metadata
             *************************************************/
            ResultSetMetaData md = jdbcData.getMetaData();
            // An empty or unreadable result clears only the X and Y values; pointLabels and
            // seriesLabels keep whatever they held before.
            if (md == null) {
                clearData();
                return;
            }
            int columns = md.getColumnCount();
            if (columns <= 0) {
                clearData();
                return;
            }

            // Try to match columns with column input names
            int xColumnNumber = -1;
            int pointLabelColumnNumber = -1;
            boolean hasXColumn = false;
            boolean hasPointLabelColumn = false;
            java.util.Vector activeColumnNumbers = new java.util.Vector();
            // JDBC column indexes start at 1. One column may take several roles at once. A name
            // listed twice in activeColumnNames adds that column twice, giving a duplicate series.
            // A name that matches no column leaves its number at -1 and its flag false.
            for (int i = 1; i <= columns; i++) {
                String columnName = md.getColumnName(i);
                if (xColumnName != null && columnName.equals(xColumnName)) {
                    xColumnNumber = i;
                    hasXColumn = true;
                }
                if (pointLabelColumnName != null &&
                    columnName.equals(pointLabelColumnName)) {
                    pointLabelColumnNumber = i;
                    hasPointLabelColumn = true;
                }
                if (activeColumnNames != null) {
                    for (int j = 0; j < activeColumnNames.length; j++) {
                        if (activeColumnNames[j] != null &&
                            columnName.equals(activeColumnNames[j])) {
                            activeColumnNumbers.addElement(new Integer(i));
                        }
                    }
                }
            }
            // Use the first column as the label if it holds text and none was specified
            if (pointLabelColumnName == null) {
                // This fallback applies only when no label name was given; a given name that
                // matches no column gives no labels at all. For example, a first column "region"
                // of type VARCHAR becomes the label column.
                int SQLType = md.getColumnType(1);
                if (    SQLType == Types.CHAR ||
                        SQLType == Types.VARCHAR ||
                        SQLType == Types.LONGVARCHAR) {
                    pointLabelColumnNumber = 1;
                    hasPointLabelColumn = true;
                }
            }
            // Assign all numeric columns to series if not specified
            if (activeColumnNames == null) {
                // Because xColumnNumber stays -1 unless a name matched, an unnamed X column
                // excludes nothing. For example, columns (name VARCHAR, sales INTEGER, cost
                // DOUBLE, note VARCHAR) with no names give labels from column 1 and series from
                // columns 2 and 3.
                for (int i = 1; i <= columns; i++ ) {
                    if (i != xColumnNumber && i != pointLabelColumnNumber) {
                        int SQLType = md.getColumnType(i);
                        if (    SQLType == Types.DECIMAL ||
                                SQLType == Types.FLOAT ||
                                SQLType == Types.BIGINT ||
                                SQLType == Types.INTEGER ||
                                SQLType == Types.REAL ||
                                SQLType == Types.SMALLINT ||
                                SQLType == Types.DOUBLE ||
                                SQLType == Types.NUMERIC ||
                                SQLType == Types.TINYINT) {
                            activeColumnNumbers.addElement(new Integer(i));
                        }
                    }
                }
            }
            // Series order follows the column order of the result set when defaulted, and the
            // column-then-name match order when names are given.
            int nSeries = activeColumnNumbers.size();
            int[] activeColumnArray = new int[nSeries];
            for (int i = 0; i < nSeries; i++) {
                activeColumnArray[i] = ((Integer)activeColumnNumbers.
                                        elementAt(i)).intValue();
            }

            /*************************************************
             * Extract data from the result set
             *************************************************/
            Vector vData = new Vector();       // one double-array pr row
            Vector vLabels = new Vector();     // one label pr row
            Vector xData = null;
            if (hasXColumn) {
                xData = new Vector();        // one xvalue pr row
            }

            // Allocated before the rows are read but filled only on the first row, so a result
            // with no rows leaves every entry null.
            seriesLabels = new String[nSeries];
            int rowIndex = -1;
            Object pointLabelObject = null;
            Object xObject = null;
            try {
                while (jdbcData.next()) {
                    rowIndex++;
                    // Get points labels
                    if (hasPointLabelColumn) {
                        // A null label becomes an empty string, so vLabels keeps exactly one entry
                        // per row.
                        pointLabelObject =
                            jdbcData.getObject(pointLabelColumnNumber);
                        String label = "";
                        if (pointLabelObject != null) {
                            label = pointLabelObject.toString();
                        }
                        vLabels.addElement(label);
                    }
                    // Get X values
                    if (hasXColumn) {
                        // Reuses the object already fetched for the label instead of reading the
                        // same column a second time in this row.
                        if (xColumnNumber == pointLabelColumnNumber) {
                            xObject = pointLabelObject;
                        } else {
                            xObject = jdbcData.getObject(xColumnNumber);
                        }
                        xData.addElement(xObject);
                    }

                    // Get Y values
                    double[] rowData = new double[nSeries];
                    for (int i = 0; i < nSeries; i++) {
                        int thisColumnNumber = activeColumnArray[i];
                        Object dataObject;
                        // The same reuse applies when a series column is also the X or label
                        // column.
                        if (thisColumnNumber == xColumnNumber) {
                            dataObject = xObject;
                        } else if (thisColumnNumber == pointLabelColumnNumber) {
                            dataObject = pointLabelObject;
                        } else {
                            dataObject= jdbcData.getObject(thisColumnNumber);
                        }
                        // A Number converts directly. A String is parsed, so "3.5" gives 3.5,
                        // while "n/a" gives Double.MAX_VALUE. A null or any other type also gives
                        // Double.MAX_VALUE.
                        if (dataObject instanceof Number) {
                            rowData[i] = ((Number)dataObject).doubleValue();
                        } else if (dataObject instanceof String){
                            try {
                                rowData[i] = (Double.valueOf((String)dataObject)).
                                    doubleValue();
                            } catch (NumberFormatException nfe) {
                                rowData[i] = Double.MAX_VALUE; // Invalid data
                            }
                        } else {
                            rowData[i] = Double.MAX_VALUE; // Invalid data
                        }
                        if (rowIndex == 0) {
                            seriesLabels[i] = md.getColumnName(thisColumnNumber);
                        }
                    }
                    vData.addElement(rowData);
                }
            } catch(SQLException e) {
                // An error while reading rows is printed and reading stops; the rows read so far
                // are still turned into arrays below.
                e.printStackTrace();
            }

            int nDataPoints = vData.size();
            // The buffers hold one array per row, but yvalues is indexed [series][point]. For
            // example, 2 series and 3 rows give yvalues[2][3], and yvalues[1][0] is the second
            // series value of the first row.
            yvalues = new double[nSeries][nDataPoints];
            if (hasXColumn) {
                xvalues = new double[1][nDataPoints];
            } else {
                xvalues = null;
            }
            if (hasPointLabelColumn) {
                pointLabels = new String[nDataPoints];
            } else {
                pointLabels = null;
            }
            for (int j = 0; j < nDataPoints; j++) {
                double[] rowData = (double[]) vData.elementAt(j);
                for (int i = 0; i < nSeries; i++) {
                    yvalues[i][j] = rowData[i];
                }
                if (hasXColumn) {
                    // Every X value must be a non-null Number; unlike the series values, there is
                    // no string parsing and no invalid-value marker here.
                    xvalues[0][j] =
                        ((Number)xData.elementAt(j)).doubleValue();
                }
                if (hasPointLabelColumn) {
                    pointLabels[j] = (String) vLabels.elementAt(j);
                }
            }
            // Runs only after all the arrays have been assigned.
            check();
        } catch(SQLException e) {
            // Reached when reading the metadata fails; the trace goes to standard output and the X
            // and Y values are cleared.
            e.printStackTrace(System.out);
            clearData();
        }
    }

    /**
     * Package-private; it nulls only the X and Y values and leaves pointLabels and seriesLabels as
     * they were.
     */
    void clearData() {
        xvalues = null;
        yvalues = null;
    }

}
