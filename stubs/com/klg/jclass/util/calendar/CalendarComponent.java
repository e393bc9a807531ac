// Stands in for com.klg.jclass.util.calendar.CalendarComponent of the JClass chart library: a
// calendar part that shares date model, locale and special dates with the others.
package com.klg.jclass.util.calendar;

import com.klg.jclass.util.value.JCValueModel;

import java.awt.event.ActionListener;
import java.util.Locale;

/**
 * A part of a calendar that a CalendarContainer keeps in step with the
 * others: they share one date model, locale and special dates.
 *
 * @see CalendarContainer
 */
public interface CalendarComponent {

    public void setLocale(Locale locale);

    /**
     * Sets the model whose value is the selected Calendar.
     */
    public void setCalendarModel(JCValueModel model);

    public void setSpecialDates(JCCalendar specialDates);

    public void addActionListener(ActionListener l);

    public void removeActionListener(ActionListener l);
}
