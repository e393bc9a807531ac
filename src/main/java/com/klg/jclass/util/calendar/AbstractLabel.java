package com.klg.jclass.util.calendar;

import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;
import com.klg.jclass.util.value.JCValueModel;

import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JLabel;

/**
 * AbstractLabel is an abstract class that performs the necessary functionality
 * for a CalendarComponent that subclasses JLabel.  This class does the following:
 * 1. It implements CalendarComponent so that it can be used anywhere a CalendarComponent
 * is used.
 * 2. It listens to a JCValueModel and it keeps track of the model.
 */
public abstract class AbstractLabel
	extends JLabel
	implements CalendarComponent, JCValueListener {

    /**
     * Keeps a reference to the value model.
     */
    protected JCValueModel model;

    /**
     * Keeps a reference to the locale.
     */
    protected Locale locale;
	
    /**
     * Sets the model to the argument.  If there was an initial
     * model it should fire a property change.  This method should
     * remove itself from the model and add itself to the new model.
     */
    public void setCalendarModel(JCValueModel model) {
	// Returning on the same reference avoids detaching and reattaching this listener and firing an
	// event with no change.
	if (this.model == model)
	    return;
	// Detaching first stops the old model from calling valueChanged once it is replaced.
	if (this.model != null)
	    this.model.removeValueListener(this);
	firePropertyChange("calendarmodel", this.model, model);
	this.model = model;
	// The new model must be non-null, since this listener is added to it unconditionally.
	this.model.addValueListener(this);
    }

    /**
     * Does nothing as this component does not keep track of the
     * special dates.
     */
    public void setSpecialDates(JCCalendar special_dates) {
    }

    /**
     * Sets the Locale for this component and fires a property change.
     */
    public void setLocale(Locale locale) {
	// This check runs before the null check, so passing null while no locale has been set returns
	// quietly instead of throwing.
	if (this.locale == locale)
	    return;
	if (locale == null)
	    throw(new IllegalArgumentException("null is an invalid value for locale"));
	firePropertyChange("locale", this.locale, locale);
	this.locale = locale;
    }

    /**
     * Does Nothing.
     */
    public void addActionListener(ActionListener l) {
    }

    /**
     * Does Nothing.
     */
    public void removeActionListener(ActionListener l) {
    }

    /**
     * Does nothing.  By default, any subclass isn't concerned with
     * what a MODEL is going to be set to.
     */
    public void valueChanging(JCValueEvent event) {
    }

    /**
     * Must be implemented by subclasses for their actions.
     */
    public abstract void valueChanged(JCValueEvent event);
}
