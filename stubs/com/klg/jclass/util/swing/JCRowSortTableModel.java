// Stands in for com.klg.jclass.util.swing.JCRowSortTableModel of the JClass chart library: a table
// model that shows its rows sorted by one column.
package com.klg.jclass.util.swing;

import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of its data sorted by one column.
 * The sort order is 1 for ascending and -1 for descending.
 *
 * @see JCSortableTable
 */
public interface JCRowSortTableModel extends TableModel {

    /**
     * Returns the model column the rows are sorted by; -1 for none.
     */
    public int getSortColumn();

    public void setSortColumn(int column);

    public int getSortOrder();

    /**
     * Turns an ascending sort into a descending one and back.
     */
    public void toggleSortOrder();

    /**
     * Returns true while the rows are shown sorted.
     */
    public boolean isDataSorted();

    /**
     * Shows the rows sorted, or in the order of the data.
     */
    public void setDataSorted(boolean sorted);

    /**
     * Returns the row of the data shown at a sorted row.
     */
    public int getUnsortedRow(int row);

    /**
     * Returns whether the rows are sorted again when the data changes.
     */
    public boolean getAutoSort();

    public void setAutoSort(boolean autoSort);

    /**
     * Sets the columns that decide the order of rows equal in the sort
     * column.
     */
    public void setKeyColumns(int sortColumn, int[] keyColumns);

    /**
     * Returns the sort column followed by its key columns.
     */
    public int[] getKeyColumns(int column);
}
