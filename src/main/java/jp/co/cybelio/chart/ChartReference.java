package jp.co.cybelio.chart;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Where a chart of the form takes its data from: a table of height rows and width columns whose
 * cells are fields (cellNames), with a title for each row and column.
 */
public class ChartReference implements Serializable {

	/** Number of data columns. */
	public int width;

	/** Number of data rows. */
	public int height;

	/** Name of the record (or subform) whose repeated data gives the rows. */
	public String rowPropName = "";

	/** Field giving the row title when rowTitleInRowProp is set. */
	public String rowTitle = "";

	/** Row titles are the fixed texts in rowTitleNames. */
	public boolean rowTitleFixed;

	/** Row titles are read from the rowTitle field of each row. */
	public boolean rowTitleInRowProp;

	/** Row titles (texts, or names of fields or texts), one per row. */
	public ArrayList rowTitleNames = new ArrayList();

	/** Column titles are the fixed texts in columnTitleNames. */
	public boolean columnTitleFixed;

	/** Column titles (texts, or names of fields or texts), one per column. */
	public ArrayList columnTitleNames = new ArrayList();

	/** Field of each column. */
	public ArrayList cellNames = new ArrayList();

	/** The data is one row of fields that are not repeated. */
	public boolean oneRandomSeries;

	/** 0: each row is a series, 1: each column is a series. */
	public int seriesOrientation;

	/**
	 * Lists are copied into new ArrayLists so that adding or removing entries on one side leaves
	 * the other alone. The elements themselves are shared.
	 */
	public void copy(ChartReference src) {
		// width and height are copied as they are, not recomputed from the list sizes.
		width = src.width;
		height = src.height;
		rowPropName = src.rowPropName;
		rowTitle = src.rowTitle;
		rowTitleFixed = src.rowTitleFixed;
		rowTitleInRowProp = src.rowTitleInRowProp;
		rowTitleNames = new ArrayList(src.rowTitleNames);
		columnTitleFixed = src.columnTitleFixed;
		columnTitleNames = new ArrayList(src.columnTitleNames);
		cellNames = new ArrayList(src.cellNames);
		oneRandomSeries = src.oneRandomSeries;
		seriesOrientation = src.seriesOrientation;
	}
}
