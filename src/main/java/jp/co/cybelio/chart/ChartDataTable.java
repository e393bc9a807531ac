package jp.co.cybelio.chart;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import jp.co.cybelio.chart.interfaces.ChartData;
import jp.co.cybelio.util.CSVTokenizer;

/**
 * Chart data held as a table: each row is a list whose first cell is the row title and whose
 * other cells are the values; columnTitles holds one title per value column. With series
 * direction 0 each row is a series and each column an item, with 1 the other way round.
 */
public class ChartDataTable implements ChartData, Serializable {

	/** Rows: ArrayList of String, the row title first. */
	public ArrayList rows = new ArrayList();

	/** Column titles, one per value column. */
	public ArrayList columnTitles = new ArrayList();

	/**
	 * The counts change only in updateRowColumnCounts. Editing rows or columnTitles directly
	 * leaves them stale until it is called again.
	 */
	public int numberOfRows;

	public int numberOfColumns;

	private int seriesDirection;

	/**
	 * This is not serialized. Every getDecimalValue call overwrites it, so getNullDataFlg reports
	 * only the last value read.
	 */
	private transient boolean nullData;

	public void setSeriesDirection(int seriesDirection) {
		this.seriesDirection = seriesDirection;
	}

	public int getSeriesDirection() {
		return seriesDirection;
	}

	public ArrayList getRows() {
		return rows;
	}

	public ArrayList getColumnTitles() {
		return columnTitles;
	}

	/**
	 * Reads sample data written as CSV: the first line holds the column titles after an empty
	 * first cell, each other line a row title followed by the values.
	 */
	public void readCSVSampleData(String[] lines) {
		rows.clear();
		columnTitles.clear();
		for (int i = 0; i < lines.length; i++) {
			ArrayList cells = new ArrayList();
			CSVTokenizer st = new CSVTokenizer(lines[i]);
			while (st.hasMoreTokens()) {
				String cell = st.nextToken();
				// Cells are never stored as null, so later String casts and isEmpty always get a
				// String.
				cells.add(cell == null ? "" : cell);
			}
			if (i == 0) {
				if (cells.size() > 0) {
					// This drops the corner cell above the row titles. An empty first line gives
					// no column titles.
					cells.remove(0);
				}
				columnTitles.addAll(cells);
			}
			else {
				if (cells.size() == 0) {
					// An empty line still becomes a row with an empty title, so row i comes from
					// line i + 1.
					cells.add("");
				}
				rows.add(cells);
			}
		}
		updateRowColumnCounts();
	}

	public void updateRowColumnCounts() {
		updateRowColumnCounts(false);
	}

	/**
	 * Recounts the rows and value columns. With pack set, rows and columns at the end whose
	 * cells are all empty are not counted, though one row and one column stay while any exist.
	 */
	public void updateRowColumnCounts(boolean pack) {
		numberOfRows = rows.size();
		int columns = columnTitles.size();
		for (int i = 0; i < numberOfRows; i++) {
			// Subtracting one leaves out the row title. A row longer than the titles widens the
			// table, and its missing titles read as "".
			columns = Math.max(columns, ((ArrayList)rows.get(i)).size() - 1);
		}
		numberOfColumns = columns;
		if (pack) {
			// Rows are trimmed only from the end, so an empty row in the middle stays. Rows go
			// first, so dropped rows do not keep a column.
			while (numberOfRows > 1 && isEmptyRow(numberOfRows - 1)) {
				numberOfRows--;
			}
			while (numberOfColumns > 1 && isEmptyColumn(numberOfColumns - 1)) {
				numberOfColumns--;
			}
		}
	}

	private boolean isEmptyRow(int row) {
		ArrayList cells = (ArrayList)rows.get(row);
		for (int i = 0; i < cells.size(); i++) {
			if (!isEmpty((String)cells.get(i))) {
				return false;
			}
		}
		return true;
	}

	private boolean isEmptyColumn(int column) {
		if (column < columnTitles.size() && !isEmpty((String)columnTitles.get(column))) {
			return false;
		}
		for (int i = 0; i < numberOfRows; i++) {
			// The column index is offset by one to skip the row title cell.
			if (!isEmpty(getCell(i, column + 1))) {
				return false;
			}
		}
		return true;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Cell of the row; index 0 is the row title. Missing cells read as "". */
	private String getCell(int row, int index) {
		if (row >= rows.size()) {
			return "";
		}
		ArrayList cells = (ArrayList)rows.get(row);
		// A cell past the end of a short row reads as "".
		String s = index < cells.size() ? (String)cells.get(index) : null;
		return s == null ? "" : s;
	}

	public int getSeriesNum() {
		// Any direction other than 0 is treated as 1 here and in the methods below.
		return seriesDirection == 0 ? numberOfRows : numberOfColumns;
	}

	public int getItemNum() {
		return seriesDirection == 0 ? numberOfColumns : numberOfRows;
	}

	public String getSeriesName(int seriesIndex) {
		return seriesDirection == 0 ? getCell(seriesIndex, 0) : getColumnTitle(seriesIndex);
	}

	public String getItemName(int itemIndex) {
		return seriesDirection == 0 ? getColumnTitle(itemIndex) : getCell(itemIndex, 0);
	}

	private String getColumnTitle(int column) {
		String s = column < columnTitles.size() ? (String)columnTitles.get(column) : null;
		return s == null ? "" : s;
	}

	public String getValue(int seriesIndex, int itemIndex) {
		return seriesDirection == 0 ? getCell(seriesIndex, itemIndex + 1)
				: getCell(itemIndex, seriesIndex + 1);
	}

	public BigDecimal getDecimalValue(int seriesIndex, int itemIndex) {
		// For example, " 12.5 " gives 12.5, a blank gives ZERO with the flag set, and "abc" gives
		// ZERO with the flag clear.
		String s = getValue(seriesIndex, itemIndex).trim();
		nullData = s.length() == 0;
		if (!nullData) {
			try {
				return new BigDecimal(s);
			}
			catch (NumberFormatException e) {
			}
		}
		return BigDecimal.ZERO;
	}

	public boolean getNullDataFlg() {
		return nullData;
	}
}
