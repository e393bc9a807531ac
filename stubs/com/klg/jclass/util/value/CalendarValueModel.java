// Stands in for com.klg.jclass.util.value.CalendarValueModel of the JClass chart library: a value
// model of Calendar values.
package com.klg.jclass.util.value;

import java.util.Calendar;

/**
 * <p>A value model whose values are <code>Calendar</code> objects.</p>
 */
public class CalendarValueModel extends AbstractValueModel
{
    public CalendarValueModel(Calendar value)
    {
	setValue(value);
    }

    public Class getValueClass()
    {
	return Calendar.class;
    }
}
