package com.klg.jclass.util.calendar;

import com.klg.jclass.util.JCListenerList;
import com.klg.jclass.util.swing.JCSpinNumberBox;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;
import com.klg.jclass.util.value.JCValueModel;

import java.awt.event.ActionListener;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Contains a year value that is tied to a JCValueModel containing a Calendar object.
 * If the year value in this bean component changes then it will change the year value in the Calendar object held by the model.
 * Similarly, if the Calendar object in the JCValueModel changes, the year value in this bean component will change to reflect the new Calendar's year value.
 */
public class YearSpin extends JCSpinNumberBox
        implements CalendarComponent
{
    protected JCValueModel calendarModel;
    protected JCCalendar specialDates;
    protected Locale locale;

    public YearSpin(JCValueModel calendarModel, Locale locale)
    {
        setLocale(locale);
        // Spin values are kept between 0 and 9999, so a calendar year outside that range cannot be
        // shown as it stands.
        setValueRange(new Range(new Integer(0), new Integer(9999)));
        setCalendarModel(calendarModel);
        // Pattern "#" prints the year with no grouping separator, so 2024 shows as "2024" and not
        // "2,024".
        setNumberFormat(new DecimalFormat("#"));
    }

    protected boolean ignoreChange = false;
    /**
     * Sets the value model that will be linked to this component. The
     * Calendar object contained this value model is assumed to the same locale
     * as the one passed into the YearSpin constructor.
     * 
     * @param valueModel
     *            A JCValueModel object who value is a Calendar object.
     */
    public void setCalendarModel(JCValueModel valueModel)
    {
        Calendar modelCal = (Calendar) valueModel.getValue();
        if (modelCal != null)
        {
            int modelYear = modelCal.get(Calendar.YEAR);
            // ignoreChange stays true while the spin value is set, so ModelConduit does not write
            // this same year back into the model.
            ignoreChange = true;
            setValue(new Integer(modelYear));
            ignoreChange = false;
        }
        else
        {
            ignoreChange = true;
            // A model holding no Calendar leaves the spin box empty.
            setValue(null); // don't know what to set this field too
            ignoreChange = false;
        }
        // The old model is detached before the new one is attached, so the listener follows only
        // one calendar model at a time.
        if (calendarModel != null)
        {
            calendarModel.removeValueListener(valueListener);
        }
        valueModel.addValueListener(valueListener);
        // The same listener also watches this box's own value model; ModelConduit tells the two
        // apart by event source.
        this.valueModel.addValueListener(valueListener);
        // calendarModel is assigned last because the listener compares event sources against this
        // field.
        calendarModel = valueModel;
    }

    public void setSpecialDates(JCCalendar specialDates)
    {
        this.specialDates = specialDates;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    protected JCValueListener valueListener = new ModelConduit();
    class ModelConduit
            implements JCValueListener, Serializable
    {
        public ModelConduit()
        {
        }

        public void valueChanging(JCValueEvent e)
        {
        }

        /**
         * Keeps the two models in step in both directions; ignoreChange stops each write from
         * echoing back.
         */
        public void valueChanged(JCValueEvent e)
        {
            if (!ignoreChange && (e.getSource() == calendarModel))
            {
                Calendar cal = (Calendar) e.getNewValue();
                if (cal == null)
                {
                    ignoreChange = true;
                    setValue(null);
                    ignoreChange = false;
                    return;
                }
                int currentYear = cal.get(Calendar.YEAR);
                // The spin box is only set when the year really differs, which avoids needless
                // value events.
                if (getValue() == null || getValue().intValue() != currentYear)
                {
                    ignoreChange = true;
                    setValue(new Integer(currentYear));
                    ignoreChange = false;
                }
            }
            else if (!ignoreChange && e.getSource() == getValueModel()
                    && getValue() != null && calendarModel.getValue() != null)
            {
                // set the calendar model's new year value
                Calendar cal = JCCalendar.copyCalendar(
                        (Calendar) calendarModel.getValue());
                // A copy of the model's Calendar gets the new year, and then the copy replaces the
                // model value, so listeners see a new object.
                cal.set(Calendar.YEAR, getValue().intValue());
                ignoreChange = true;
                calendarModel.setValue(cal);
                ignoreChange = false;
            }
        }
    }

    protected JCListenerList actionListeners = null;

    public void addActionListener(ActionListener listener)
    {
        // JCListenerList.add returns the list to keep, so the field must be reassigned after each
        // add.
        actionListeners = JCListenerList.add(actionListeners, listener);
    }

    public void removeActionListener(ActionListener listener)
    {
        // remove also returns a list, which may differ from the one passed in, so the field is
        // reassigned here as well.
        actionListeners = JCListenerList.remove(actionListeners, listener);
    }
}
