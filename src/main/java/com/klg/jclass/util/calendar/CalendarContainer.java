package com.klg.jclass.util.calendar;

import com.klg.jclass.util.JCListenerList;
import com.klg.jclass.util.value.CalendarValueModel;
import com.klg.jclass.util.value.JCValueModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.JPanel;

/**
 * CalendarContainer is a class that will set all of the
 * models, ActionListeners, Locales,  and SpecialDates
 * of added CalendarComponents for you.
 */
public class CalendarContainer
    extends JPanel
    implements CalendarComponent, ContainerListener, ActionListener {
        
    /**
     * Stores the current Locale.
     */
    protected Locale locale;
	
    /**
     * Stores the current Model.
     */
    protected JCValueModel model;

    /**
     * The Special date class used to highlight certain
     * dates.
     */
    protected JCCalendar specialDates;
        
    /**
     * Stays null until the first listener is added. Only the lists returned by add and remove are
     * kept, so both results must be assigned back.
     */
    protected JCListenerList actionListeners = null;
	
    /**
     * Calls <code>addContainerListener(this);</code> and
     * sets the locale of the container to the current locale.
     */
    public CalendarContainer() {
	// The locale field starts as null, so this call always stores the default locale. It runs
	// before the container listener is attached, while there are no children to reach.
	setLocale(Locale.getDefault());
	addContainerListener(this);
    }

    /**
     * Sets the calendar model to the calendar model of the
     * container.  THe call will only be passed on to the children
     * that implement CalendarComponent.
     */
    public void setCalendarModel(JCValueModel model) {
	// Children that do not implement CalendarComponent are skipped. Every calendar child ends up
	// sharing this one model.
	if (this.model == model)
	    return;
	firePropertyChange("calendarmodel", this.model, model);
	this.model = model;
	Component com[] = getComponents();
	for (int loop = 0; loop < com.length; loop++)
	    if (com[loop] instanceof CalendarComponent)
		((CalendarComponent)com[loop]).setCalendarModel(model);
    }

    /**
     * Sets the JCCalendar for this container and all it's
     * subcomponents.
     */
    public void setSpecialDates(JCCalendar special_dates) {
	if (specialDates == special_dates)
	    return;
	// A null value is stored and passed on unchanged, so children can be left with no special
	// dates.
	firePropertyChange("specialdates", specialDates, special_dates);
	this.specialDates = special_dates;
	Component com[] = getComponents();
	for (int loop = 0; loop < com.length; loop++)
	    if (com[loop] instanceof CalendarComponent)
		((CalendarComponent)com[loop]).setSpecialDates(special_dates);
    }

    /**
     * Sets the locale and also sets the locale of the container
     * and its subcomponents.
     */
    public void setLocale(Locale locale) {
	// The early return comes before the null check, the same as in AbstractLabel.setLocale.
	if (this.locale == locale)
	    return;
	if (locale == null)
	    throw(new IllegalArgumentException("null is an invalid value for locale"));
	firePropertyChange("locale", this.locale, locale);
	this.locale = locale;
	Component com[] = getComponents();
	for (int loop = 0; loop < com.length; loop++)
	    if (com[loop] instanceof CalendarComponent)
		((CalendarComponent)com[loop]).setLocale(locale);
    }

    /**
     * Adds the ActionListener to our internal list.
     */
    public void addActionListener(ActionListener l) {
	actionListeners = JCListenerList.add(actionListeners, l);
    }

    /**
     * Removes the ActionListener from our internal list.
     */
    public void removeActionListener(ActionListener l) {
	actionListeners = JCListenerList.remove(actionListeners, l);
    }

    /**
     * Calls the following methods to set the intial state of
     * the added CalendarComponent.<br>
     * # setLocale<br>
     * # addActionListener<br>
     * # setCalendarModel<br>
     * # setSpecialDates<br>.
     */
    public void componentAdded(ContainerEvent e) {
	if (e.getChild() instanceof CalendarComponent) {
	    CalendarComponent cal = (CalendarComponent)e.getChild();
	    // A new child takes on the container's current state, so children added at different times
	    // all agree.
	    cal.setLocale(locale);
	    cal.addActionListener(this);
	    // The first calendar child creates a shared model for today's date. It is assigned
	    // directly, so no calendarmodel property change is fired.
	    if (model == null) {
		model = new CalendarValueModel(Calendar.getInstance());
	    }
	    cal.setCalendarModel(model);
	    cal.setSpecialDates(specialDates);
	}
    }

    /**
     * Removes the ActionListener from the CalendarComponent.
     */
    public void componentRemoved(ContainerEvent e) {
	// Only the action listener is removed. The child keeps the model, locale and special dates it
	// was given.
	if (e.getChild() instanceof CalendarComponent) {
	    CalendarComponent cal = (CalendarComponent)e.getChild();
	    cal.removeActionListener(this);
	}
    }

    /**
     * Consumes the event and fires a new event, and calls
     * each listener's actionPerformed method.  The firing should
     * look like:<br><br><code>
     *
     * actionPerformed(new ActionEvent(this,
     *                                 e.getID(),
     *                                 e.getActionCommand(),
     *                                 e.getModifiers()));<br>
     * </code>
     */
    public void actionPerformed(ActionEvent event) {
	// The event is re-sourced so listeners see the container as the source. ID, command and
	// modifiers are kept from the child's event.
	ActionEvent actionEvent = new ActionEvent(this, event.getID(), event.getActionCommand(), event.getModifiers());
	for (Enumeration e = JCListenerList.elements(actionListeners); e.hasMoreElements();) {
	    ActionListener listener = (ActionListener)(e.nextElement());
	    listener.actionPerformed(actionEvent);
	}
    }
}
