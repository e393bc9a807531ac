package com.klg.jclass.util.swing;

import com.klg.jclass.cell.EditorRendererRegistry;
import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellRenderer;
import com.klg.jclass.cell.swing.JCCellEditorToJTable;
import com.klg.jclass.cell.swing.JCCellRendererToJTable;
import com.klg.jclass.util.JCEnvironment;
import com.klg.jclass.util.Version;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A Swing JTable component with sortable columns.  This table has all the
 * features of its parent class, JTable, plus the ability to sort rows based on
 * the contents of the columns.  Sorting is controlled by the JCRowSortTableModel
 * associated with the table.  Data can be sorted in ascending or descending
 * order when the user clicks on one of the column headers.
 * Users can also sort data programmatically by calling the sort() method.
 * <p>
 * This component creates default table column instances of type SortableTableColumn,
 * whose header renderer is a SortableColumnHeader that shows the sort state
 * of the column.
 * <p>
 * Important properties:
 * <ul>
 * <li><em>autoSort</em>: Specifies whether data is automatically sorted when new
 * rows are added.  This property is mirrored from model (see
 * JCRowSortTableModel).
 * </ul>
 */
public class JCSortableTable extends JTable
{
	protected SortIcon upIcon = new SortIcon(true);
	protected SortIcon downIcon = new SortIcon(false);

	/**
	 * Reference to the table's sort model. This is the same object as
	 * super.dataModel.
	 */
	protected JCRowSortTableModel sortModel;

	private static final Border emptyBorder = new EmptyBorder(0,0,0,0);

	/**
	 * Listener for table headers.
	 */
	protected MouseListener tableHeaderMouseListener;

	/**
	 * True while tableChanged is updating the header sort icons.
	 */
	private boolean updatingSortIcons;

	/**
	 * Constructs a default sortable table.  The table is initialized with a
	 * default data model, a default header, and a default column model.
	 *
	 * @see #setModel
	 */
	public JCSortableTable()
	{
		super();

		// supply sample data when running at design time

		if (JCEnvironment.isDesignTime())
		{
			// At design time, two rows and two columns of sample text give the table visible
			// contents.
			Vector row1 = new Vector();
			row1.addElement("Row 1, Column 1");
			row1.addElement("Row 1, Column 2");

			Vector row2 = new Vector();
			row2.addElement("Row 2, Column 1");
			row2.addElement("Row 2, Column 2");

			Vector table = new Vector();
			table.addElement(row1);
			table.addElement(row2);

			Vector columns = new Vector();
			columns.addElement("Column 1");
			columns.addElement("Column 2");

			setModel(new DefaultTableModel(table, columns));
		}
	}

	/**
	 * Constructs a sortable table that uses <i>dm</i> as the model.  The column and
	 * selection models are created automatically.
	 *
	 * @see #setModel
	 */
	public JCSortableTable(TableModel dm)
	{
		super(dm);
	}

	/**
	 * Constructs a sortable table that uses <i>dm</i> as the model and <i>cm</i>
	 * as the column model.  The selection model is created automatically.
	 *
	 * @see #setModel
	 * @see #setColumnModel
	 */
	public JCSortableTable(TableModel dm, TableColumnModel cm)
	{
		super(dm, cm);
	}

	/**
	 * Constructs a sortable table that uses <i>dm</i> as the model, <i>cm</i>
	 * as the column model, and <i>sm</i> as the selection model.
	 *
	 * @see #setModel
	 * @see #setColumnModel
	 * @see #setSelectionModel
	 */
	public JCSortableTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
	{
		super(dm, cm, sm);
	}

	/**
	 * Constructs a table with <i>numRows</i> and <i>numColumns</i> of default
	 * Objects, using a DefaultTableModel, and a DefaultTableColumnModel
	 * and DefaultListSelectionModel created automatically.
	 *
	 * @see #setModel
	 * @see #setColumnModel
	 * @see #setSelectionModel
	 * @see DefaultTableModel
	 */
	public JCSortableTable(int numRows, int numColumns)
	{
		super(numRows, numColumns);
	}

	/**
	 * Constructs a table whose cell values are given by the vector of
	 * vectors <i>rowData</i>.  The vector <i>rowData</i> will be used as row data for
	 * constructing the internal DefaultTableModel.  <i>columnNames</i> provide
	 * the names of the internal table columns.
	 *
	 * @see #setModel
	 * @see #setColumnModel
	 * @see #setSelectionModel
	 */
	public JCSortableTable(Vector rowData, Vector columnNames)
	{
		super(rowData, columnNames);
	}

	/**
	 * Initialize the table's data with an array of rows (<i>rowData</i>) and
	 * the column names (<i>columnNames</i>).
	 *
	 * @see #setModel
	 * @see #setColumnModel
	 * @see #setSelectionModel
	 */
	public JCSortableTable(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
	}

	public Dimension getPreferredSize()
	{
		if (JCEnvironment.isDesignTime())
		{
			// A fixed size gives the component a visible area in a builder tool, where the sample
			// model may have no real size yet.
			return new Dimension(200,200);
		}
		else
		{
			return super.getPreferredSize();
		}
	}

	/**
	 * Does nothing; the "about" description is read-only.
	 */
	public void setAbout(String about)
	{
	}

	/**
	 * Returns a short "about" description of this component.
	 */
	public String getAbout()
	{
		return Version.getVersionString();
	}

	/**
	 * Sets the data model for this table to
	 * <i>newModel</i> and registers to receive events generated by the
	 * model.
	 *
	 * To use the automatic row sorting capabilities of JCSortableTable, the default
	 * TableModel must be replaced with a JCRowSortTableModel object. If the
	 * incoming newModel is not an instance of this class,
	 * then a default instance of DefaultRowSortTableModel
	 * will be created using the incoming newModel as
	 * the dataModel.
	 *
	 * @param newModel The new data source for this table.
	 *
	 * @see #getModel
	 *
	 */
	public void setModel(TableModel newModel)
	{
		// A null model also reaches the else branch and is handed to the DefaultRowSortTableModel
		// constructor.
		if (newModel instanceof JCRowSortTableModel)
		{
			sortModel = (JCRowSortTableModel)newModel;
			super.setModel(newModel);
		}
		else
		{
			// Any model that is not a JCRowSortTableModel is wrapped, so dataModel and sortModel
			// always refer to the same JCRowSortTableModel after this method; sort(), unsort() and
			// the casts elsewhere rely on that.
			sortModel = new DefaultRowSortTableModel(newModel);
			super.setModel((TableModel)sortModel);
		}

		// reattach the header listener every time the model changes
		removeTableHeaderMouseListener();
		addTableHeaderMouseListener();
	}

	/**
	 * Returns the unsorted row number for the given row in the sorted model.
	 *
	 * @param row The row number in the sorted model.
	 */
	public int getUnsortedRow(int row)
	{
		return sortModel.getUnsortedRow(row);
	}

	/**
	 * Returns whether the table automatically sorts when rows are inserted.
	 * JCSortableTable uses a specific JCRowSortTableModel object that allows
	 * rows to be automatically sorted when they are inserted (based on the
	 * criteria currently active).  To turn autosort off, use
	 * <CODE>setAutoSort(false)</CODE>.
	 *
	 * @see #setAutoSort
	 */
	public boolean getAutoSort()
	{
		return sortModel.getAutoSort();
	}

	/**
	 * Sets whether to automatically sort when rows are inserted.
	 * To turn autosort off,
	 * use <CODE>setAutoSort(false)</CODE>.  Once autosort is turned off, the
	 * programmer can use the method setKeyColumns to specify the column
	 * numbers whose values make up a row's sort key.
	 *
	 * @param autoSort Whether to automatically sort when rows are inserted.
	 *
	 * @see #getAutoSort
	 *
	 */
	public void setAutoSort(boolean autoSort)
	{
		sortModel.setAutoSort(autoSort);
	}

	/**
	 * Sets the current sort key columns to be the key columns specified by
	 * the newSortColumn and newKeyColumns arrays.  This method is used to
	 * specify the comparison columns when the autoSorting feature is turned off.
	 * Turn this feature off using <CODE>setAutoSort(false)</CODE>.
	 * The newKeyColumns indicate the column numbers whose values
	 * make up the row's key, while the key order indicates the precedence
	 * (from left to right) of the values in the comparison.
	 *
	 * @param newSortColumn The main sort column starts at zero
	 * @param newKeyColumns Other key columns in precedence order
	 *
	 * @see #getKeyColumns
	 *
	 */
	public void setKeyColumns(int newSortColumn, int[] newKeyColumns)
	{
		((JCRowSortTableModel)dataModel).setKeyColumns(newSortColumn, newKeyColumns);
	}

	/**
	 * Gets the current sort key columns.
	 *
	 * @return The current key columns -- Use the index 0 value to get the
	 * primary sort position.
	 *
	 * @see #setKeyColumns
	 *
	 */
	public int[] getKeyColumns(int column)
	{
		return ((JCRowSortTableModel)dataModel).getKeyColumns(column);
	}

	/**
	 * Sets the tableHeader working with current column model to
	 * <i>newHeader</i>.
	 *
	 * This method overrides JTable method to remove
	 * mouse listener from previous tableHeader,
	 * then adds mouse listener to the new tableHeader.
	 *
	 * @param newHeader New header.
	 *
	 * @see #getTableHeader
	 */
	public void setTableHeader(JTableHeader newHeader)
	{
		// The old listener must come off before super replaces the header; afterwards
		// getTableHeader() returns the new header and the old one would keep a listener that sorts
		// this table.
		if(getTableHeaderMouseListener() != null)
			removeTableHeaderMouseListener();
		super.setTableHeader(newHeader);
		addTableHeaderMouseListener();
	}

	/**
	 * Common override to get the cell editor.  This method overrides JTable to
	 * return the JCCellEditor if there is one registered in the
	 * EditorRendererRegistry.  It wraps the editor in a JCCellEditorToJTable
	 * object, since TableCellEditors are required by JTables.
	 * <BR>
	 * The editor is returned by searching for a registered editor in the
	 * following order:
	 * <OL>
	 * <LI>Explicitly set in TableColumn (<CODE>setCellEditor</CODE>)
	 * <LI>Explicitly set for the class in the central registry (JCTableColumn only)
	 * <LI>The table's default editor for the column class
	 * </OL>
	 *
	 * @param row The table's row.
	 * @param column The table's proposed column.
	 * @return The cell editor for given row/column.
	 *
	 * @see com.klg.jclass.cell.EditorRendererRegistry
	 */
	public TableCellEditor getCellEditor(int row, int column)
	{
		TableColumn tableColumn = getColumnModel().getColumn(column);
		TableCellEditor editor = tableColumn.getCellEditor();
		// The central registry is only consulted for JCTableColumn, because only that type
		// supplies a registry type; plain TableColumns go straight to the default editor.
		if (editor == null && tableColumn instanceof JCTableColumn)
		{
			// no editor in table tableColumn, try registries that could have been set
			JCCellEditor jcEditor = EditorRendererRegistry.getCentralRegistry().getCellEditorInstance(getColumnClass(column),
						((JCTableColumn)tableColumn).getRegistryType());

			if (jcEditor == null)
				editor = null;
			else
				editor = new JCCellEditorToJTable(jcEditor);
		}
		if (editor == null)
		{
			// Try for default editor
			editor = getDefaultEditor(getColumnClass(column));
		}
		return editor;
	}

	/**
	 * Common override to get the cell renderer.  This method overrides the JTable
	 * method to return the JCCellRenderer if there is one registered in the
	 * EditorRendererRegistry.  It wraps the renderer in a JCCellRendererToJTable
	 * object, since TableCellRenderers are required by JTables.
	 * <BR>
	 * The renderer is returned by searching for a registered renderer in the
	 * following order:
	 * <OL>
	 * <LI>Explicitly set in TableColumn (<CODE>setCellRenderer</CODE>)
	 * <LI>Explicitly set for the class in the central registry (JCTableColumn only)
	 * <LI>The table's default renderer for the column class
	 * </OL>
	 *
	 * @param row The table's row.
	 * @param column The table's proposed column.
	 * @return The cell renderer for the given row/column.
	 *
	 * @see com.klg.jclass.cell.EditorRendererRegistry
	 */
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		TableColumn	tableColumn = getColumnModel().getColumn(column);
		TableCellRenderer renderer = tableColumn.getCellRenderer();
		// The same lookup order as getCellEditor: column renderer, then registry for
		// JCTableColumn, then the default for the column class.
		if(renderer == null  && tableColumn instanceof JCTableColumn)
		{
			// no renderer in table tableColumn, try registries that could have been set
			JCCellRenderer jcRenderer = EditorRendererRegistry.getCentralRegistry().getCellRendererInstance(getColumnClass(column),
				((JCTableColumn)tableColumn).getRegistryType());
			if(jcRenderer == null)
				renderer = null;
			else
				renderer = new JCCellRendererToJTable(jcRenderer);
		}
		if(renderer == null)
		{
			// Try for default renderer
			renderer = getDefaultRenderer(getColumnClass(column));
		}
		return renderer;
	}

	protected void configureEnclosingScrollPane()
	{
		// The listener is detached and reattached around the superclass call so the header ends up
		// with exactly one copy of it, even if this runs more than once; removing a listener that
		// is not registered has no effect.
		removeTableHeaderMouseListener();
		super.configureEnclosingScrollPane();
		addTableHeaderMouseListener();
	}

	/**
	 * If the JTableHeader is not null, then get the TableHeaderMouseListener
	 * (and create it if it is null) and add the listener to the
	 * JTableHeader.
	 *
	 * @see #removeTableHeaderMouseListener
	 */
	protected void addTableHeaderMouseListener()
	{
		if(getTableHeader() != null)
		{
			if(getTableHeaderMouseListener() == null)
				setTableHeaderMouseListener(createTableHeaderMouseListener());
			getTableHeader().addMouseListener(getTableHeaderMouseListener());
		}
	}

	/**
	 * If the JTableHeader is not null, remove the TableHeaderMouseListener
	 * from the JTableHeader.
	 *
	 * @see #addTableHeaderMouseListener
	 */
	protected void removeTableHeaderMouseListener()
	{
		if(getTableHeader() != null)
			getTableHeader().removeMouseListener(getTableHeaderMouseListener());
	}

	/**
	 * Convenience method to access the TableHeaderMouseListener.
	 *
	 * @return Table header mouse listener
	 */
	protected MouseListener getTableHeaderMouseListener()
	{
		return tableHeaderMouseListener;
	}

	/**
	 * Convenience method to set the TableHeaderMouseListener.
	 *
	 * @param tableHeaderMouseListener The Table header mouse listener.
	 */
	protected void setTableHeaderMouseListener(MouseListener tableHeaderMouseListener)
	{
		this.tableHeaderMouseListener = tableHeaderMouseListener;
	}

	/**
	 * Create an instance of the header mouse listener for this table.
	 *
	 * @return the header mouse listener
	 */
	protected MouseAdapter createTableHeaderMouseListener()
	{
		return new TableHeaderMouseListener(this);
	}

	static class TableHeaderMouseListener extends MouseAdapter
			implements Serializable
	{
		private final JCSortableTable table;

		TableHeaderMouseListener(JCSortableTable table)
		{
			this.table = table;
		}

		public void mouseClicked(MouseEvent e)
		{
			// Only single clicks that are not popup triggers sort, so a double click does not sort
			// twice and a context-menu click does not sort.
			if((e.getClickCount() == 1) && (!e.isPopupTrigger()))
			{
				int column = table.columnAtPoint(e.getPoint());
				// See if the column is valid.
				if(column >= 0)
				{
					table.sort(column);
				}
			}
		}
	}

	/**
	 * Sort the data by the values in the specified column.  The column
	 * index provided is for the current ordering of the table, not the
	 * underlying data model.
	 * <br>
	 * If the current sort column is the same as the incoming column, the
	 * sort order is toggled (ascending to descending, and vice versa).
	 *
	 * @param column  The view column based on which to sort the data
	 * @see #unsort
	 */
	public void sort(int column)
	{
		if (!(dataModel instanceof JCRowSortTableModel))
		{
			throw new IllegalArgumentException("TableModel is not an instance of JCRowSortTableModel");
		}
		// A pending edit must be committed before rows move; otherwise the edited value would be
		// written to whatever row now sits at the edit position.
		if (this.isEditing() && cellEditor != null)
		{
			// try to stop editing; the sort is abandoned if that fails
			if (cellEditor.stopCellEditing() == false)
			{
				JCMessageHelper.showError("Error", "Sort cannot be performed " +
						"while a cell is editing.");
				return;
			}
		}

		// The sort model keeps its sort column in model coordinates, so the view index is
		// converted first; once columns are dragged, view column 0 may be model column 2.
		column = convertColumnIndexToModel(column);

		// Clicking the current sort column again flips the direction; any other column becomes the
		// sort column.
		if (((JCRowSortTableModel)dataModel).getSortColumn() == column)
		{
			((JCRowSortTableModel)dataModel).toggleSortOrder();
		}
		else
		{
			((JCRowSortTableModel)dataModel).setSortColumn(column);
		}

		// setDataSorted(true) is only called when the data is unsorted, so a second click on a
		// sorted table changes only the column or order.
		if (!((JCRowSortTableModel)dataModel).isDataSorted())
		{
			((JCRowSortTableModel)dataModel).setDataSorted(true);
		}
	}

	/**
	 * Remove any sort based on the current data (if there is any).
	 * Calling this method is equivalent to
	 * calling <CODE>setDataSorted(false)</CODE> directly on the sort model object.
	 *
	 * @see #sort
	 */
	public void unsort()
	{
		if (!(dataModel instanceof JCRowSortTableModel))
		{
			throw new IllegalArgumentException("TableModel is not an instance of JCRowSortTableModel");
		}
		((JCRowSortTableModel)dataModel).setDataSorted(false);
	}

	/**
	 * Listener for model changes; updates the header sort icons.
	 *
	 * @param e The event object
	 */
	public void tableChanged(TableModelEvent e)
	{
		// Events fired while the icons are being updated skip the icon update and only reach
		// the superclass.
		if (!updatingSortIcons)
		{
			updatingSortIcons = true;
			try
			{
		// Every header icon is cleared first so that only the current sort column shows an arrow
		// after a change of sort column.
		clearSortIcons();

		if (sortModel.isDataSorted())
		{
			int sortColumn = ((JCRowSortTableModel)dataModel).getSortColumn();
			// A negative sort column means no column is selected, so no icon is set even when the
			// data counts as sorted.
			if (sortColumn >= 0)
			{
				setSortIcon(convertColumnIndexToView(sortColumn),
					((JCRowSortTableModel)dataModel).getSortOrder());
			}
		}
			}
			finally
			{
				updatingSortIcons = false;
			}
		}

		// The icons are set before the superclass handles the event, which may rebuild columns and
		// repaint.
		super.tableChanged(e);
	}

	public void createDefaultColumnsFromModel()
	{
		TableModel m = getModel();
		if (m != null)
		{
			// Remove any current columns
			TableColumnModel cm = getColumnModel();
			// The listener is detached while columns are removed and re-added so that it does not
			// receive one event for each column; it is reattached at the end.
			cm.removeColumnModelListener(this);
			while (cm.getColumnCount() > 0)
			{
				cm.removeColumn(cm.getColumn(0));
			}

			// Create new columns from the data model
			for (int i = 0; i < m.getColumnCount(); i++)
			{
				// Each column is created through createSortableTableColumn so subclasses can
				// supply their own column type with a sort-aware header renderer.
				TableColumn newColumn = createSortableTableColumn(i);
				addColumn(newColumn);
			}
			cm.addColumnModelListener(this);
		}
	}

	protected TableColumn createSortableTableColumn(int modelIndex)
	{
		return new SortableTableColumn(this, modelIndex);
	}

	protected void clearSortIcons()
	{
		for (int i = 0; i < columnModel.getColumnCount(); i++)
		{
			setSortIcon(i, 0);
		}
	}

	protected void setSortIcon(int column)
	{
		setSortIcon(column, ((JCRowSortTableModel)dataModel).getSortOrder());
	}

	/**
	 * Sets the icon on whatever the header renderer returned: a SortableColumnHeader, a JLabel or
	 * a JButton directly, or else each child of a non-empty container, searched recursively.
	 */
	protected void setSortIcon(Component renderer, Icon sortIcon)
	{
		if (renderer instanceof SortableColumnHeader)
		{
			((SortableColumnHeader)renderer).setSortIcon(sortIcon);
			tableHeader.repaint();
		}
		else if (renderer instanceof JLabel)
		{
			((JLabel)renderer).setHorizontalTextPosition(JLabel.LEADING);
			((JLabel)renderer).setIcon(sortIcon);
			tableHeader.repaint();
		}
		else if (renderer instanceof JButton)
		{
			((JButton)renderer).setHorizontalTextPosition(JLabel.LEADING);
			((JButton)renderer).setIcon(sortIcon);
			((AbstractTableModel)dataModel).fireTableDataChanged();
			tableHeader.repaint();
		}
		else if (renderer instanceof Container && (((Container)renderer).getComponentCount() != 0))
		{
			Component[] kids = ((Container)renderer).getComponents();
			for (int i = 0; i < kids.length; i++)
				setSortIcon(kids[i], sortIcon);
		}
	}

	protected void setSortIcon(int column, int order)
	{
		// order 1 shows the down arrow, -1 the up arrow, anything else none
		SortIcon sortIcon =
			(order == 1 ? downIcon :
				(order == -1 ? upIcon : null));

		TableColumn tableColumn = columnModel.getColumn(column);
		// This assumes every column has a header renderer; a column from another source with a
		// null header renderer causes a NullPointerException here.
		TableCellRenderer renderer = tableColumn.getHeaderRenderer();
		// Row -1 is the convention for asking a renderer for a header cell rather than a body
		// cell.
		setSortIcon(renderer.getTableCellRendererComponent(this, tableColumn.getHeaderValue(),
				false, false, -1, column),  sortIcon);
	}

	// inner classes
	private class SortIcon implements Icon, Serializable
	{
		protected boolean isUp;
		protected Color color = Color.black;

		protected int width = 6;
		protected int height = 6;

		protected int[] xpoints = new int[3];
		protected int[] ypoints = new int[3];

		SortIcon(boolean isUp)
		{
			this.isUp = isUp;
		}

		public Color getColor()
		{
			return color;
		}

		public void setColor(Color newColor)
		{
			color = newColor;
		}
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			if(isUp)
			{
				xpoints[0] = x;
				// The up triangle has its base on the bottom edge and its apex at the top centre;
				// with the 6x6 size the points are (x,y+6), (x+3,y) and (x+6,y+6).
				ypoints[0] = y + height;
				xpoints[1] = x + (width / 2);
				ypoints[1] = y;
				xpoints[2] = x + width;
				ypoints[2] = y + height;
			}
			else
			{
				xpoints[0] = x;
				ypoints[0] = y;
				xpoints[1] = x + (width / 2);
				ypoints[1] = y + height;
				xpoints[2] = x + width;
				ypoints[2] = y;
			}
			// The color field is not used when painting; the fill is always black with a gray
			// outline.
			g.setColor(Color.black);
			g.fillPolygon(xpoints, ypoints, 3);
			g.setColor(Color.gray);
			g.drawPolygon(xpoints, ypoints, 3);
		}

		public int getIconWidth()
		{
			return width;
		}

		public int getIconHeight()
		{
			return height;
		}
	}

	static class SortableTableColumn extends JCTableColumn
			implements Serializable
	{
		private final JCSortableTable table;

		public SortableTableColumn(JCSortableTable table, int modelIndex)
		{
			super(modelIndex);
			this.table = table;
			// Every column gets its own header renderer, so each header keeps its own sort-button
			// state.
			setHeaderRenderer(createDefaultHeaderRenderer());
		}

		protected TableCellRenderer createDefaultHeaderRenderer()
		{
			TableCellRenderer headerRenderer;
			// Created through the outer table instance because SortableHeaderRenderer is an inner
			// class of JCSortableTable.
			headerRenderer = table.new SortableHeaderRenderer();
			return headerRenderer;
		}
	}

	class SortableHeaderRenderer extends	JPanel
												implements	TableCellRenderer,
															SortableColumnHeader,
															Serializable
	{
		protected JLabel label = new JLabel("label");
		protected JButton sortButton = new JButton();
		protected JCBrace brace = JCBrace.createHorizontalBrace(3);

		public SortableHeaderRenderer()
		{
			JCElasticLayout layout = new JCElasticLayout(0);
			layout.setAlignment(0);
			setLayout(layout);
			sortButton.setBorder(emptyBorder);

			add(label, JCElasticLayout.HORIZONTALLY_ELASTIC_CONSTRAINT);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column)
		{
			if (table != null)
			{
				JTableHeader header = table.getTableHeader();
				if (header != null)
				{
					label.setForeground(header.getForeground());
					label.setBackground(header.getBackground());
					label.setFont(header.getFont());
				}
			}

			label.setText((value == null) ? "" : value.toString());
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			// The panel itself is returned so that the sort button and brace, when present, are
			// painted next to the label.
			return this;
		}

		public void setSortIcon(Icon sortIcon)
		{
			// The button and brace are added or removed together, and only when that changes
			// whether they are shown, so repeated calls never add them twice.
			if (sortIcon == null && sortButton.getParent() != null)
			{
				remove(sortButton);
				remove(brace);
			}
			else if (sortIcon != null)
			{
				sortButton.setIcon(sortIcon);
				if (sortButton.getParent() == null)
				{
					add(sortButton);
					add(brace);
				}
			}
		}
	}

	public interface SortableColumnHeader
	{
		public void setSortIcon(Icon sortIcon);
	}
}
