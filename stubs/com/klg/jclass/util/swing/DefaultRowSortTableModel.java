// Stands in for com.klg.jclass.util.swing.DefaultRowSortTableModel of the JClass chart library:
// shows the rows of another table model sorted.
package com.klg.jclass.util.swing;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted, without changing that
 * model. Values are compared as numbers when both are numbers, through
 * Comparable when they are of one class, and as text otherwise; nulls come
 * first.
 */
public class DefaultRowSortTableModel extends AbstractTableModel
        implements JCRowSortTableModel, TableModelListener, Serializable {

    protected TableModel model;
    /** Row of the data shown at each row. */
    protected int[] rows = new int[0];
    protected int sortColumn = -1;
    protected int sortOrder = 1;
    protected boolean dataSorted = false;
    protected boolean autoSort = true;
    protected Map keyColumns = new HashMap();

    public DefaultRowSortTableModel(TableModel model) {
        this.model = model;
        if (model != null) {
            model.addTableModelListener(this);
        }
        reindex(false);
    }

    public int getRowCount() {
        return rows.length;
    }

    public int getColumnCount() {
        return model == null ? 0 : model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(rows[row], column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(rows[row], column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, rows[row], column);
    }

    public int getUnsortedRow(int row) {
        return rows[row];
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(int column) {
        sortColumn = column;
        sortOrder = 1;
        resort();
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void toggleSortOrder() {
        sortOrder = -sortOrder;
        resort();
    }

    public boolean isDataSorted() {
        return dataSorted;
    }

    public void setDataSorted(boolean sorted) {
        dataSorted = sorted;
        reindex(false);
        if (sorted) {
            sortRows();
        }
        fireTableDataChanged();
    }

    public boolean getAutoSort() {
        return autoSort;
    }

    public void setAutoSort(boolean autoSort) {
        this.autoSort = autoSort;
    }

    public void setKeyColumns(int sortColumn, int[] keys) {
        keyColumns.put(new Integer(sortColumn), keys);
    }

    public int[] getKeyColumns(int column) {
        int[] keys = (int[]) keyColumns.get(new Integer(column));
        int n = keys == null ? 0 : keys.length;
        int[] result = new int[n + 1];
        result[0] = column;
        if (n > 0) {
            System.arraycopy(keys, 0, result, 1, n);
        }
        return result;
    }

    /**
     * Follows changes of the data: the rows are sorted again when autoSort
     * is on; otherwise rows keep their place and new rows are added at the
     * end.
     */
    public void tableChanged(TableModelEvent e) {
        reindex(!(dataSorted && autoSort));
        if (dataSorted && autoSort) {
            sortRows();
        }
        // Rows may have moved, so the change is passed on as a change of all rows.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    private void resort() {
        if (dataSorted) {
            sortRows();
            fireTableDataChanged();
        }
    }

    /**
     * Makes one entry per data row; with keepOrder, rows that are still there
     * keep their place.
     */
    private void reindex(boolean keepOrder) {
        int n = model == null ? 0 : model.getRowCount();
        int[] r = new int[n];
        int k = 0;
        boolean[] used = new boolean[n];
        if (keepOrder) {
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] < n && !used[rows[i]]) {
                    used[rows[i]] = true;
                    r[k++] = rows[i];
                }
            }
        }
        for (int i = 0; i < n; i++) {
            if (!used[i]) {
                r[k++] = i;
            }
        }
        rows = r;
    }

    private void sortRows() {
        if (sortColumn < 0 || sortColumn >= getColumnCount()) {
            return;
        }
        final int[] keys = getKeyColumns(sortColumn);
        Integer[] r = new Integer[rows.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = new Integer(rows[i]);
        }
        Arrays.sort(r, new Comparator() {
            public int compare(Object a, Object b) {
                int ra = ((Integer) a).intValue(), rb = ((Integer) b).intValue();
                for (int i = 0; i < keys.length; i++) {
                    int c = compareValues(model.getValueAt(ra, keys[i]), model.getValueAt(rb, keys[i]));
                    if (c != 0) {
                        return c * sortOrder;
                    }
                }
                return 0;
            }
        });
        for (int i = 0; i < r.length; i++) {
            rows[i] = r[i].intValue();
        }
    }

    protected int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}
