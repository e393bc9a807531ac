package com.klg.jclass.util.calendar;

import com.klg.jclass.util.JCListenerList;
import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;
import com.klg.jclass.util.value.JCValueModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This class is responsible for the displaying the day boxes that
 * represent days of the month.  It extends the JScrollPane class,
 * shows the days in a JTable and implements the CalendarComponent interface.
 */
public class DayTable extends JScrollPane
						 implements CalendarComponent, 
						 MouseListener, 
						 MouseMotionListener {
    /**
     * Stores the JCLocaleManager, which we use
     * to get our alternative Strings.
     */
    transient JCLocaleManager li = JCLocaleManager.getDefault();


    /**
     * Stores the calendar that we are viewing.
     * It is set to the current date by default.
     */
    protected JCValueModel selectedDate;

    /**
     * Stores the current date with data on Holidays and dates
     * that are of special interest.
     */
    protected JCCalendar specialDates;

    /**
     * Stores the spacing between each component.
     */
    protected int componentSpacing = 4;

    /**
     * Stores the Color of the background for dates that
     * don't belong to the active month.
     */
    protected Color otherBackground;

    /**
     * Stores the Color of the foreground for dates that
     * don't belong to the active month.
     */
    protected Color otherForeground;

    /**
     * Stores the Color of the background for current
     * special dates and holidays.
     */
    protected Color specialBackground;

    /**
     * Stores the Color of the foreground for current
     * special dates and holidays.
     */
    protected Color specialForeground;

    /**
     * Stores the Color of the background for the date that
     * is selected.
     */
    protected Color selectionBackground;

    /**
     * Stores the Color of the foreground for the date that
     * is selected.
     */
    protected Color selectionForeground;

    /**
     * The size of the max possible cell used to display a
     * date.  Used for dynamic font size changes, etc... .
     */
    protected int cellSize;

    /**
     * Stores the current Locale of the Component.
     */
    protected Locale locale;

    /**
     * Stores the days of the week.
     */
    protected String[] days = {"", "", "", "", "", "", "", "" };

    /**
     * Stores the first day of the week.
     */
    protected int firstDayOfWeek;

    /**
     * Stores the currently active year.
     */
    protected int year;

    /**
     * Stores the currently active month.
     */
    protected int month;

    /**
     * Stores the currently active day.
     */
    protected int day;

    /**
     * Stores the column of the first day of the currently active
     * month.
     */
    protected int startingCell;

    /**
     * The number of rows to display. This is always 6.
     */
    protected static int NUM_ROWS = 6;

    /**
     * The number of days in a week.  this is always 7.
     */
    protected static int NUM_DAYS = 7;

    /**
     * The JTable that houses the actual data.
     */
    protected JTable table;

    /**
     * Allows this class to be selected, if false it can't be.
     */
    protected boolean editable = true;

    /**
     * Stores the list of all listeners to us.
     */
    protected JCListenerList actionListeners = null;

    /**
     * The date under the mouse while a selection is in progress.
     */
    protected Calendar intermediateDate = null;

    /**
     * The TableModel.
     */
    protected DayModel dayModel;

    /**
     * The Integer class, used as the column class of the TableModel.
     */
    static Class integerClass;

    /**
     * Figure out all locale dependant calendar information.
     * This function should be called whenever locale information changes
     * or the selectedDate model is changed.
     */
    protected void calculateCalendar() {
	Calendar c = (Calendar)selectedDate.getValue();
	month = c.get(Calendar.MONTH);
	year = c.get(Calendar.YEAR);
	day = c.get(Calendar.DATE);
	// dayOfWeek numbers days 0 = Sunday to 6 = Saturday. Before normalising, this is the
	// Sunday-first column of the 1st.
	startingCell = JCCalendar.dayOfWeek(1, month, year);
	//normalize first day of the week
	if (firstDayOfWeek != 0) {
	    // Shifts to the configured first weekday. Adding NUM_DAYS keeps the value non-negative.
	    // Example: the 1st falls on Sunday (0) with Monday first (1): (0 - 1 + 7) % 7 = 6, the
	    // last column.
	    startingCell = (startingCell - firstDayOfWeek + NUM_DAYS) % NUM_DAYS;
	}
    }


    /**
     * Constructs a DayTable with a date, JCCalendar and the
     * given Locale.
     */
    public DayTable(JCValueModel date, JCCalendar special_dates, Locale locale) {


	// The table must exist before setLocale, which installs the table model on it.
	table = new JTable();

	setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);


	setViewportView(table);


	table.setIntercellSpacing( new Dimension(0,0));
	// getColumnClass always reports Integer, so this renderer paints every cell.
	table.setDefaultRenderer( (integerClass == null) ?
				  (integerClass = loadClass("java.lang.Integer")) : integerClass, 
				  new Renderer(this) );


	// Column positions are used directly as weekday offsets, so columns must not move or change
	// size.
	table.getTableHeader().setReorderingAllowed(false);
	table.getTableHeader().setResizingAllowed(false);


	// selectedDate is still null here, so the new DayModel is not yet attached. setCalendarModel
	// attaches it below.
	setLocale(locale);

	// Get all of the alternative locale strings for dates.
	for (int i = 1; i < days.length; i++)
	    days[i] = li.getString("Weekday".concat(String.valueOf(i)));

	// Save the date and special date objects.
	selectedDate = date;
	specialDates = special_dates;


	DateFormatSymbols symbols = new DateFormatSymbols(locale);
	// Calculate the first day of the week for this week.
	firstDayOfWeek = (((Calendar)selectedDate.getValue()).getFirstDayOfWeek() + 6) % NUM_DAYS;
	setCalendarModel(date);

	table.addMouseListener(this);
	table.addMouseMotionListener(this);
	calculateCalendar();
	// The cell size is computed again in addNotify, once the component is displayable.
	calculateCellSize();
    }

    /**
     * Sets whether this component reacts to field edits or not.
     */
    public void setEditable(boolean e) {
	editable = e;
    }

    /**
     * Returns wheter this component reacts to field edits or not.
     */
    public boolean isEditable() {
	return editable;
    }

    /**
     * Sets the background color of the date that is currently
     * selected.
     */
    public void setSelectedDateBackground(Color c) {
	// Identity is checked before null. While the field is still null, a null argument returns
	// quietly instead of throwing. The same order applies to the other colour setters.
	if (selectionBackground == c)
	    return;
	if (c == null) {
	    throw(new IllegalArgumentException("null is an invalid color"));
	}
	firePropertyChange("selectionBackground", selectionBackground, c);
	selectionBackground = c;
	// The renderer reads these fields at paint time, so a repaint is enough to apply the change.
	repaint();
    }

    /**
     * Sets the foreground color of the date that is currently
     * selected.
     */
    public void setSelectedDateForeground(Color c) {
	if (selectionForeground == c)
	    return;
	if (c == null) {
	    throw(new IllegalArgumentException("null is an invalid color"));
	}
	firePropertyChange("selectionForeground", selectionForeground, c);
	selectionForeground = c;
	repaint();
    }


    /**
     * Sets the background color of dates that are of special
     * significance.
     */
    public void setSpecialDateBackground(Color c) {
	if (specialBackground == c)
	    return;
	if (c == null) {
	    throw(new IllegalArgumentException("null is an invalid color"));
	}
	firePropertyChange("specialBackground", specialBackground, c);
	specialBackground = c;
	repaint();
    }

    /**
     * Sets the foreground color of dates that are of special
     * significance.
     */
    public void setSpecialDateForeground(Color c) {
	if (specialForeground == c)
	    return;
	if (c == null) {
	    throw(new IllegalArgumentException("null is an invalid color"));
	}
	firePropertyChange("specialForeground", specialForeground, c);
	specialForeground = c;
	repaint();
    }

    /**
     * Sets the background color of dates that do not belong to the
     * current month.
     */
    public void setOtherDateBackground(Color c) {
	if (otherBackground == c)
	    return;
	if (c == null) {
	    throw(new IllegalArgumentException("null is an invalid color"));
	}
	firePropertyChange("otherBackground", otherBackground, c);
	otherBackground = c;
	repaint();
    }


    /**
     * Sets the foreground color of dates that do not belong to the
     * current month.
     */
    public void setOtherDateForeground(Color c) {
	if (otherForeground == c)
	    return;
	if (c == null) {
	    throw(new IllegalArgumentException("null is an invalid color"));
	}
	firePropertyChange("otherForeground", otherForeground, c);
	otherForeground = c;
	repaint();
    }

    /**
     * Sets the Locale.
     */
    public void setLocale(Locale l) {
	if (locale == l)
	    return;
	locale = l;
	// The listener is moved to the new DayModel so that the replaced model stops recalculating.
	// The locale does not affect DayModel's content.
	if ( dayModel != null && selectedDate != null )
	    selectedDate.removeValueListener( dayModel );
	dayModel = new DayModel( l );
	if ( selectedDate != null )
	    selectedDate.addValueListener( dayModel );
	// Installing a new model rebuilds the table's columns.
	table.setModel(dayModel);
    }

    /**
     * Returns the Locale;
     */
    public Locale getLocale() {
	return locale;
    }


    /**
     * Sets the data model and moves the table model's listener to it.
     */
    public void setCalendarModel(JCValueModel model) {
	// Initialize the calendar.
	if ( dayModel != null && selectedDate != null )
	    selectedDate.removeValueListener( dayModel );
	// model must be non-null. Its value must be a Calendar, as calculateCalendar casts it.
	selectedDate = model;
	selectedDate.addValueListener( dayModel );
	calculateCalendar();
	table.repaint();
    }


    /**
     * Returns the data model.
     */
    public JCValueModel getCalendarModel() {
	return selectedDate;
    }

    /**
     * Sets the data for the special dates.
     */
    public void setSpecialDates(JCCalendar sd) {
	// There is no repaint, so new special dates show on the next paint.
	specialDates = sd;
    }


    /**
     * Gets the data for the dates.
     */
    public JCCalendar getSpecialDates(JCCalendar sd) {
	return specialDates;
    }
    public void addActionListener(ActionListener l)  {
	actionListeners = JCListenerList.add(actionListeners, l);
    }
    public void removeActionListener(ActionListener l)  {
	actionListeners = JCListenerList.remove(actionListeners, l);
    }

    public void addNotify() {
	super.addNotify();
	calculateCellSize();

	// Cell size is recomputed here because the fonts in effect may have changed since
	// construction.
	table.setPreferredSize( new Dimension(NUM_DAYS*cellSize, NUM_ROWS*cellSize) );
    }

    /**
     * Calculates the optimal cell size for the control from the current font.
     */
    protected void calculateCellSize() {
	// Calculate the width.
	FontMetrics metrics = getFontMetrics( table.getTableHeader().getFont() );
	// The result is the largest of the widest weekday header, the width of "00", and the height
	// minus descent, plus spacing, so cells are square. Example: header 30, "00" 14, height 13
	// gives 30 + 4 = 34.
	cellSize = 0;
	for (int i = 1; i < days.length; i++)
	    cellSize = Math.max(cellSize, metrics.stringWidth(days[i]));

	// Calculate the height.
	metrics = getFontMetrics( table.getFont() );
	cellSize = Math.max(cellSize, metrics.stringWidth("00"));
	cellSize = Math.max(cellSize, metrics.getHeight() - metrics.getDescent());
	// Add the border.
	cellSize += componentSpacing;
	table.setRowHeight(cellSize);
	for (Enumeration e = table.getColumnModel().getColumns(); e.hasMoreElements();) {
	    TableColumn column = (TableColumn)e.nextElement();
	    column.setWidth(cellSize);
	}
    }

    /**
     * Notifies the action listeners that a date was selected.
     */
    public void fireActionEvent() {
	ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "DateSelected");
	for (Enumeration e = JCListenerList.elements(actionListeners); e.hasMoreElements();) {
	    ActionListener listener = (ActionListener)(e.nextElement());
	    listener.actionPerformed(ae);
	}
    }

    protected Calendar getCalendarFromPoint( Point point ) {
	int row = table.rowAtPoint( point );
	int column = table.columnAtPoint( point );
	// day = column - startingCell + 1 + 7 * row. With startingCell 2: row 0, column 0 gives -1 and
	// row 5, column 6 gives 40. Out-of-month numbers are passed to Calendar.set, which in the
	// default lenient mode rolls into the neighbouring month.
	int day = column-(startingCell-1)+row*NUM_DAYS;
	// The model's calendar is copied so that pressing and dragging never alter the stored value.
	Calendar c = JCCalendar.copyCalendar( (Calendar)selectedDate.getValue() );
	c.set(Calendar.DATE, day);
	return c;
    }

    /**
     * Called whenever the mouse is pressed.
     */
    public void mousePressed(MouseEvent e) {
	// You can't get at this data if we are not editable, period.
	if ( !editable )
	    return;
	// While the mouse is held, the cell under it is highlighted in place of the stored day.
	intermediateDate = getCalendarFromPoint( e.getPoint() );
	table.repaint();
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Called whenever the mouse is released.
     */
    public void mouseReleased(MouseEvent ev) {
	if ( !editable )
	    return;
	// This is cleared before setValue, so the repaint triggered by the model change shows the
	// committed date.
	intermediateDate = null;
	Point p = ev.getPoint();
	if ( table.rowAtPoint( p ) >= 0 && table.columnAtPoint( p ) >= 0 ) {
	    selectedDate.setValue( getCalendarFromPoint( p ) );
	    fireActionEvent();
	}
	table.repaint();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
	if ( !editable )
	    return;
	intermediateDate = getCalendarFromPoint( e.getPoint() );
	table.repaint();
    }

    public void mouseMoved(MouseEvent e) {
    }


    /**
     * Returns the size that would be used for this component.
     * it is overridde because we want this component to keep
     * cell size square.
     */
    public Dimension getPreferredSize() {
	// Header height is added on top of the 6 x 7 grid of square cells.
	return new Dimension( NUM_DAYS*cellSize, NUM_ROWS*cellSize+table.getTableHeader().getPreferredSize().height	);
    }


    public int dayFromRowColumn( int row, int column ) {
	return column-(startingCell-1)+row*NUM_DAYS;
    }


    /**
     * Tests to see if the day for this cell is the selected date.
     */
    public boolean isSelectedDate(int row, int column) {
	int value = dayFromRowColumn( row, column );
	// Only the day of the month is compared, not the month or year.
	if ( intermediateDate != null ) {
	    Calendar c = intermediateDate;
	    if (value == c.get(Calendar.DATE))
		return true;
	}
	else if (value == day) {
	    return true;
	}
	return false;
    }

    /**
     * Tests to see if the day for this cell belongs to the selected month
     * or the previous/next month.
     */
    public boolean isSelectedMonth(int row, int column) {
	int value = dayFromRowColumn( row, column );
	// A cell belongs to the active month only if its number lies between 1 and the month's length.
	if (value < 1 || value > JCCalendar.daysInMonth(month, year)) {
	    return false;
	}
	else {
	    return true;
	}
    }


    /**
     * Initializes the colors.
     */
    protected void setUI(ComponentUI ui) {
	super.setUI(ui);
	inferLookAndFeel();
    }

    /**
     * Initializes the colors.
     */
    public void updateUI() {
	super.updateUI();
	inferLookAndFeel();
    }

    /**
     * Reads the colors found in the UIManager.
     */
    protected void inferLookAndFeel() {
	// The colour setters fire property changes and repaint. This runs whenever the look and feel
	// is installed or updated.
	setBackground(UIManager.getColor("Label.background"));
	setForeground(UIManager.getColor("Label.foreground"));
	setSpecialDateBackground(UIManager.getColor("Label.background"));
	setSpecialDateForeground(UIManager.getColor("TextField.foreground"));
	setSelectedDateBackground(UIManager.getColor("TextField.selectionBackground"));
	setSelectedDateForeground(UIManager.getColor("TextField.selectionForeground"));
	setOtherDateBackground(UIManager.getColor("Label.background"));
	setOtherDateForeground(UIManager.getColor("Label.disabledForeground"));
    }



    /**
     * Inner class for the data model of the day Table.
     * Helper method.
     */
    class DayModel implements TableModel, JCValueListener, Serializable {
	protected JCListenerList tableListeners = null;
	public DayModel(Locale l) {
	}
	/**
	 * Six rows of seven columns give 42 cells. This covers a 31-day month starting in the last
	 * column (6 + 31 = 37 cells).
	 */
	public int getRowCount() { return NUM_ROWS; }
	public int getColumnCount() { return NUM_DAYS; }
	public String getColumnName(int columnIndex) {
	    // Map the columnIndex to the proper weekday.
	    return days[(columnIndex+firstDayOfWeek)%7+1];
	}
	public Class getColumnClass(int columnIndex) {
	    return (integerClass == null) ? (integerClass = loadClass("java.lang.Integer")) : integerClass;
	}
	public boolean isCellEditable(int rowIndex, int columnIndex) {
	    return false;
	}
	public Object getValueAt(int rowIndex, int columnIndex) {
	    int value = dayFromRowColumn( rowIndex, columnIndex );

	    // Leading cells count back through the previous month, and January wraps to December of
	    // the previous year. Example: startingCell 3 with a 31-day previous month gives 29, 30, 31
	    // in columns 0 to 2.
	    if (value < 1) {
		int prev_month, prev_year;
		if (month-1 < 0) {
		    prev_month = Calendar.DECEMBER;
		    prev_year = year -1;
		}
		else {
		    prev_month = month-1;
		    prev_year = year;
		}
		return new Integer(JCCalendar.daysInMonth(prev_month, prev_year)-
				   ( startingCell - columnIndex - 1 ) );
	    }
	    else if (value > JCCalendar.daysInMonth(month, year)) {
		// Trailing cells number the next month from 1.
		return new Integer(value - JCCalendar.daysInMonth(month, year));
	    }
	    return new Integer(value);
	}
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	    throw(new IllegalArgumentException("This TableModel is READ ONLY"));
	}
	public void addTableModelListener(TableModelListener l) {
	    tableListeners = JCListenerList.add(tableListeners, l);
	}
	public void removeTableModelListener(TableModelListener l) {
	    tableListeners = JCListenerList.remove(tableListeners, l);
	}
	private Calendar copyCalendar(Calendar cal) {
	    if (cal == null)
		return null;
	    return (Calendar)cal.clone();
	}
	public void valueChanging(JCValueEvent event) {
	}
	public void valueChanged(JCValueEvent event) {
	    if (event == null)
		return;
	    // The layout is recomputed before listeners are notified so the table reads fresh values.
	    // A TableModelEvent with only a source marks all rows as changed.
	    calculateCalendar();
	    TableModelEvent tableEvent = new TableModelEvent(this);
	    for (Enumeration e = JCListenerList.elements(tableListeners); e.hasMoreElements();) {
		TableModelListener listener = (TableModelListener)(e.nextElement());
		listener.tableChanged(tableEvent);
	    }
	}
    }




    /**
     * DayTable Renderer is responsible for picking colors for each day
     * of the week depending on the type of cell and position of the cell
     * in the table.
     */
    static class Renderer extends JLabel implements TableCellRenderer, Serializable {
	protected Border bevel;
	protected Border empty;
	private final DayTable dayTable;

	Renderer(DayTable table) {
	    dayTable = table;
	    bevel = new SoftBevelBorder(SoftBevelBorder.LOWERED);
	    empty = new EmptyBorder(0, 0, 0, 0);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
						       boolean isSelected, boolean hasFocus, int row, int column) {
	    // A single label paints every cell, so each branch sets the foreground, background, border
	    // and opacity again.
	    setHorizontalAlignment(SwingConstants.CENTER);

	    if (dayTable.isSelectedDate(row, column)) { // this is the selected cell
		setForeground(dayTable.selectionForeground);
		setBackground(dayTable.selectionBackground);
		setBorder(bevel);
		setOpaque(true);
	    }
	    else { // just a regular cell
		if (dayTable.isSelectedMonth(row, column)) { // a cell within the current month
		    int current_day = dayTable.dayFromRowColumn( row, column );
		    // If this is a special date then paint it differently.
		    if (dayTable.specialDates != null &&
			dayTable.specialDates.isSpecialDate(dayTable.year,
							    dayTable.month,
							    current_day,
							    row+1)) {
			setForeground(dayTable.specialForeground);
			setBackground(dayTable.specialBackground);
		    }
		    else {
			setForeground(dayTable.getForeground());
			setBackground(dayTable.getBackground());
		    }
		}
		else { // a cell outside of the current month
		    setForeground(dayTable.otherForeground);
		    setBackground(dayTable.otherBackground);
		}
		setBorder(empty);
		setOpaque(true);
	    }

	    // Set the value.
	    if (value == null)
		setText("");
	    else
		setText(((Integer)value).toString());
	    return this;
	}

    }

    /**
     * Loads a class by name, turning a missing class into an error.
     */
    static Class loadClass(String className) {
	try {
	    // ClassNotFoundException is turned into an unchecked error, so callers in field
	    // initialisers and models need no try block.
	    return (Class) Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
