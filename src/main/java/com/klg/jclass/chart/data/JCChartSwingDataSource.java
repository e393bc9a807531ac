package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.EditableChartDataModel;
import com.klg.jclass.chart.HoleValueChartDataModel;
import com.klg.jclass.chart.LabelledChartDataModel;

import java.io.Serializable;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
* JCChartSwingDataSource is used to create a data source with a TableModel.
* It is useful when you want to integrate your application with a spread
* sheet component from Swing, or when you need to generate a TableModel
* from your own data source.  This class implements  javax.swing.table.TableModelListener, so it can be registered to receive events about a TableModel.
*
* <P> I.e:
*
* <PRE>
*    private javax.swing.table.TableModel  dataModel; // ...
*    // initialize dataModel and tell the model to send events to chart
*    chart.setDataSource(new JCChartSwingDataSource(dataModel)); </PRE>
*
*/
public class JCChartSwingDataSource extends ChartDataSupport implements EditableChartDataModel, LabelledChartDataModel, HoleValueChartDataModel, TableModelListener, ChartDataManageable, Serializable {
    /**
     * Table columns are series and rows are points; every series shares the same row count.
     */
    protected TableModel tableModel = null;
    protected String[] pLabels = null;
    protected String dsName = "Legend";

    /**
     *  Creates an blank JCChartSwingDataSource object with a null tableModel.
     */
    public JCChartSwingDataSource () {
    }

    /**
     * Creates a JCChartSwingDataSource object with the specified TableModel.
     * @param model A TableModel containing the data for this object.
     */
    public JCChartSwingDataSource (TableModel model) {
        tableModel = model;
	// Registers as a listener so table edits fire chart events; a null model throws here.
	tableModel.addTableModelListener(this);
    }

    /**
     * Creates a JCChartSwingDataSource object with the specified TableModel.
     * @param model A TableModel containing the data for this object.
     * @param pointLabels A String array for the point labels.
     * @param dataSourceName  The name appeared in the Legend.
     */
    public JCChartSwingDataSource (TableModel model, String[] pointLabels, String dataSourceName) {
        tableModel = model;
	tableModel.addTableModelListener(this);
        pLabels = pointLabels;
        dsName = dataSourceName;
    } 

    /**
     * {@inheritDoc }
     */
    public synchronized boolean setDataItem(int seriesIndex, int pointIndex, double newValue) {
       // Only the table is updated; the chart hears about it through tableChanged, if the table
       // fires an event.
       if (tableModel == null || seriesIndex < 0) {
               return false;
       }
       tableModel.setValueAt(new Double(newValue), pointIndex, seriesIndex);
       return true;
   }

   /**
     * {@inheritDoc }
     */
   public double[] getXSeries( int index) {
        if (tableModel == null) {
              return null;
        } 
        int numPoints = tableModel.getRowCount();
        // Points are numbered 0, 1, 2, ... by row, and the index is ignored, so every series gets
        // the same x-values.
        return ChartDataSourceUtil.generateSingleXSeries(numPoints)[0];
    }

   /**
     * {@inheritDoc }
     * @return The series of y-values from the TableModel, as a double array.
     */
    public double[] getYSeries( int index) {
        double y[];
        if (tableModel == null) {
            return null;
        }
        
        int numPoints = tableModel.getRowCount();
        if (numPoints == 0) {
            return null;
        }

        y = new double[numPoints];
        for (int i=0; i<numPoints; i++) {
            Object val = tableModel.getValueAt(i, index);
            // A null cell is a hole. A cell that cannot be parsed as a number becomes 0, not a
            // hole.
            if (val == null) {
                y[i] = getHoleValue();
            } 
            else if (val instanceof Number) {
                y[i] = ((Number)val).doubleValue();
            } 
            else {
                try {
                    if (val instanceof String) {
                        y[i]= Double.parseDouble((String)val);
                    } else {
                        y[i] = Double.parseDouble(val.toString());
                    }
                } 
                catch (Exception e) {
                    y[i] = 0;
                }
            }
        }
        return y;
    }

   /**
     * {@inheritDoc }
     */
    public int getNumSeries() {
        if (tableModel == null) {
            return 0;
        }
        return tableModel.getColumnCount();
    }
    
   /**
     * {@inheritDoc }
     */
    public String[] getPointLabels() {
        return pLabels;
    }


   /**
     * Sets the point-labels for the data source.
     * @param labels The point-labels for the data source, stored as a String array.
     */
    public void setPointLabels(String[] labels) {
        pLabels = labels;
    }
 
   /**
     * {@inheritDoc }
     */
    public String[] getSeriesLabels() {
        if (tableModel == null) {
              return null;
        } 

        int numSeries = tableModel.getColumnCount();
        if (numSeries == 0) {
            return null;
        }
        String[] seriesLabels;

	seriesLabels = new String[numSeries];
	for (int i = 0; i < seriesLabels.length; i++) {
            String tmpString = tableModel.getColumnName(i);
	    // Blank or whitespace-only column names become null labels; a null name throws here.
	    if (tmpString.trim().length() == 0) {
		seriesLabels[i] = null;
	    } else {
                seriesLabels[i] = tmpString;
	    }
	}
	return seriesLabels;
    }



   /**
     * Returns the name of the data source.
     * @return  The name of the data source. 
     */
    public String getDataSourceName() {
        return dsName;
    }
 

   /**
     * Sets the name of the data source.
     * @param name The name of the data source.
     */
    public void setDataSourceName(String name) {
        dsName = name;
    }


   /**
     * {@inheritDoc }
     */
    public double getHoleValue() {
        // Always Double.MAX_VALUE, matching the value getYSeries puts in null cells.
        return Double.MAX_VALUE;
    }


// TableModelListener methods

    /**
     * Fires the appropriate ChartDataEvent when a change is made to the underlying TableModel.
     */
    public void tableChanged(TableModelEvent e) {
        int firstRow = e.getFirstRow();
        // A header change may alter the columns, so it is reported as a structure change (12).
        if (firstRow == TableModelEvent.HEADER_ROW) {
            /* treat this as a new structure */
            fireChartDataEvent (12, 0, 0);
            return;
        }

        int type = e.getType();
        int column = e.getColumn();
        boolean allRows = false;
        int numRows = 0;
        // Integer.MAX_VALUE as the last row means every row from firstRow onward. Both branches
        // send the same event, so numRows is not used.
        if (e.getLastRow() == Integer.MAX_VALUE) {
            allRows = true;
        } else {
            numRows = e.getLastRow() - firstRow + 1;
        }

        // 12: structure changed, 1: point values of a series changed
        if (type == TableModelEvent.UPDATE) {
            // A change to all columns is reported as a structure change; a single column gives a
            // series change (1) for that column.
            if (column == TableModelEvent.ALL_COLUMNS) {
                fireChartDataEvent (12, 0, 0);
            } else {
                if (allRows) {
                    fireChartDataEvent (1, column, 0);
                } else {
		  fireChartDataEvent (1, column, 0);
                }
            }
        } else if (type == TableModelEvent.INSERT) {
            // need to add points to the various series
            fireChartDataEvent(12, 0, 0);
        } else if (type == TableModelEvent.DELETE) {
            fireChartDataEvent(12, 0, 0);
        }
    }

    /**
     * Returns the ChartDataManager associated with the data source.
     */
    public ChartDataManager getChartDataManager() { 
        return this;
    }
}
