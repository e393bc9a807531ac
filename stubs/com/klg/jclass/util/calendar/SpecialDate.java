// Stands in for com.klg.jclass.util.calendar.SpecialDate of the JClass chart library: a rule that
// marks dates as special.
package com.klg.jclass.util.calendar;

/**
 * A rule that marks dates as special, such as a fixed date or a weekday of
 * a month.
 *
 * @see JCCalendar
 */
public interface SpecialDate {

    /**
     * Returns true if the date is special.
     *
     * @param year the year in the range BCE/CE.
     * @param month the month in the range 0 - 11.
     * @param date the day of the month in the range 1 - 31.
     * @param week the week of the month.
     */
    public boolean isSpecialDate(int year, int month, int date, int week);
}
