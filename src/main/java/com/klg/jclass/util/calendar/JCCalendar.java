package com.klg.jclass.util.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * JCCalendar is class that lets you keep track of special
 * dates such as holidays.  Currently JCCalendar can do
 * 4 different types of special dates:
 * <ul>
 * <li>DateMonthYear - Lets you specify a specific date.
 * <li>DayOfWeek - Lets you specify a day of the week.
 * <li>MonthDayOfMonth - Lets you specify a date that repeats
 *		each year.
 * <li>MonthWeekDayOfWeek - Lets you specify a week day in a month.
 * </ul>
 */
public class JCCalendar {

    /**
     * Stores the list of special dates.  Defaults to no special dates.
     */
    protected Vector specialDates = new Vector(0, 0);


    /**
     * A table for the number of days in each month.
     */
    final protected static byte daytable[][] = { { 31,28,31,30,31,30,31,31,30,31,30,31 }, // Jan,Feb,Mar...
					  { 31,29,31,30,31,30,31,31,30,31,30,31 } }; // Leap years.


    /**
     * Returns a boolean depending on whether the given year is
     * a leap year or not.<br><br><br><br>
     * true - if the year is a leap year
     * <br>or<br>
     * false - if the year is not a leap year
     *
     * @param year a specific year AD.
     * e.g. 1999
     */
    public static boolean isLeapYear(int year) {
	// Century years are leap years only when divisible by 400: 1900 is not, 2000 is, and 1996 is.
	boolean leap_year = false;
	if ((year % 100) == 0) {
	    if ((year % 400) == 0)
		leap_year = true;
	}
	else if ((year % 4) == 0)
	    leap_year = true;
	return leap_year;
    }

    /**
     * Returns a day of the week depending on the parameters given.<br><br><br><br>
     * 0 - Sunday
     * <br>
     * 1 - Monday
     * <br>
     * 2 - Tuesday
     * <br>
     * 3 - Wednesday
     * <br>
     * 4 - Thursday
     * <br>
     * 5 - Friday
     * <br>
     * 6 - Saturday
     *
     * @param date a specific date (1-31)
     * @param month a specific month (0-January, 1-Feb, 2-March, ... 11 - Dec)
     * @param year a specific year AD.
     * 		(e.g. 1999)
     *
     */
    public static int dayOfWeek(int date, int month, int year) {
	// January and February are counted as months 11 and 12 of the previous year. M maps March to
	// 1, January to 11 and February to 12.
	if (month == Calendar.JANUARY || month == Calendar.FEBRUARY)
	    year -= 1;
	int Y = year%100;  // year within the century
	int C = (year/100); // century
	int M = ((month+ 10)%12) + 1;
	// Y / 4 and C / 4 are already integer division. Example: 1 Jan 2000 uses year 1999, Y 99, C
	// 19, M 11: 1 + 28 - 38 + 99 + 24 + 4 = 118, and 118 % 7 = 6, which is Saturday.
	int day = (int)(date + Math.floor(2.6*M-0.2) - 2*C + Y + Math.floor(Y/4) + Math.floor(C/4))%7;
	// The -2C term can make the sum negative, and Java's % keeps the sign. Example: 1 Mar 1900
	// gives -31 % 7 = -3, and (-3 + 7) % 7 = 4, which is Thursday.
	day = (day + 7)%7;
	return day;
    }

    /**
     * Returns the number of days in a given month in a given year.
     * Takes into account leap years.
     *
     * e.g. 28 for february 1999 .... 29 for february 2000.
     */
    public static int daysInMonth(int month, int year) {
	// month must be between 0 and 11, since it indexes the table directly.
	return daytable[isLeapYear(year)?1:0][month];
    }

    /**
     * Adds a SpecialDate to the list of special dates.
     *
     * @param specialDate SpecialDate object to add.
     */
    public void addSpecialDate(SpecialDate specialDate) {
	// Duplicates are allowed. The shown SpecialDate classes define no equals, so removal matches
	// by reference.
	specialDates.add(specialDate);
    }


    /**
     * Removes a SpecialDate from the list of special dates.
     *
     * @param specialDate SpecialDate object to remove.
     */
    public void removeSpecialDate(SpecialDate specialDate) {
	specialDates.remove(specialDate);
    }


    /**
     * Determines if a given date is a special date.
     *
     * @param year the year in the range BCE/CE.
     * @param month the month in the range 0 - 11 (0 = January, 11 = December).
     * @param date The day of the month in the range 1 - 31.
     * @param week The week of the month.
     */
    public boolean isSpecialDate(int year, int month, int date, int week) {
	// An empty list always yields false. The first matching entry decides.
	if (isInSpecialDateList(year, month, date, week) >= 0)
	    return true;
	else
	    return false;
    }



    /**
     * Determines if a given date is a special date.
     *
     * @param c The Calendar object for the Date you are testing.
     */
    public boolean isSpecialDate(Calendar c) {
	// WEEK_OF_MONTH depends on the calendar's first-day and minimal-days settings.
	return isSpecialDate(c.get(Calendar.YEAR),
			     c.get(Calendar.MONTH),
			     c.get(Calendar.DATE),
			     c.get(Calendar.WEEK_OF_MONTH));
    }


    /**
     * Returns the position of the SpecialDate in the specialDates Vector.
     * Returns -1 if the special date is not found in the Vector.
     */
    protected int isInSpecialDateList(int year, int month, int date, int week) {
	for (int index = 0; index < specialDates.size(); index++) {
	    SpecialDate sd = (SpecialDate)specialDates.elementAt(index);
	    if (sd.isSpecialDate(year, month, date, week) == true)
		return index;
	};
	return -1;
    }


    /** Wrapper for a specific date.  Example:
     * Nov 16, 1966
     *
     * DateMonthYear date = new DateMonthYear(16, Calendar.NOVEMBER, 1966);
     */
    public static class DateMonthYear implements SpecialDate {
	public int year;
	public int month;
	public int date;


	/**
	 * Constructor - Constructs a DateMonthYear object wrapper for dates.
	 *
	 * @param date the day of the month in the range 1 - 31.
	 * @param month the month in the range 0 - 11 (0 = January, 11 = December).
	 * @param year the year.
	 */
	public DateMonthYear(int date, int month, int year) {
	    this.year = year;
	    this.month = month;
	    this.date = date;
	}


	/**
	 * Constructor - Constructs a DateMonthYear object wrapper for
	 * Calendar objects.
	 *
	 * @param c a Calendar object that contains the date that you want this
	 * 	SpecialDate instance to represent.
	 */
	public DateMonthYear(Calendar c) {
	    // The arguments follow this class's order of date, month, year.
	    this(c.get(Calendar.DATE),
		 c.get(Calendar.MONTH),
		 c.get(Calendar.YEAR));
	}

	/**
	 * Constructor - Constructs a DateMonthYear object wrapper for
	 * Date objects.
	 *
	 * @param d a Date object that contains the date that you want this
	 * 	SpecialDate instance to represent.
	 */
	public DateMonthYear(Date d) {
	    // Fields are read in the default time zone of Calendar.getInstance().
	    Calendar c = Calendar.getInstance();
	    c.setTime(d);
	    year = c.get(Calendar.YEAR);
	    month = c.get(Calendar.MONTH);
	    date = c.get(Calendar.DATE);
	}


	/**
	 * Implemenation of SpecialDate that returns true if this objects
	 * date is equivalent to the date that is passed.
	 *
	 * @param year the year in the range BCE/CE.
	 * @param month the month in the range 0 - 11 (0 = January, 11 = December).
	 * @param date The day of the month in the range 1 - 31.
	 * @param week The week of the month.
	 * @returns true if the dates are equivalent, false otherwise.
	 */
	public boolean isSpecialDate(int year, int month, int date, int week) {
	    // The week argument is ignored. All of year, month and date must match.
	    if (this.year == year &&
		this.month == month &&
		this.date == date)
		return true;
	    return false;
	};

    }


    /** Class that identifies when a day is Monday, Tuesday, Wednesday ... etc
     * It ignores dates.
     *
     * DayOfWeek day = new DayOfWeek(1);
     */
    public static class DayOfWeek implements SpecialDate {
	public int day_of_week;


	/**
	 * Constructor - Constructs a DayOfWeek object wrapper for dates.
	 *
	 * @param dayOfWeek the day of the week ranging from (0 = Sunday, 1 = Monday ... 6 = Saturday);
	 */
	public DayOfWeek(int dayOfWeek) {
	    // The range matches the 0 = Sunday numbering returned by dayOfWeek.
	    if (dayOfWeek < 0 || dayOfWeek > 6)
		throw(new IllegalArgumentException("invalid value for dayOfWeek"));
	    day_of_week = dayOfWeek;
	}


	/**
	 * Implemenation of SpecialDate that returns true if this objects
	 * date is equivalent to the date that is passed.
	 *
	 * @param year the year in the range BCE/CE.
	 * @param month the month in the range 0 - 11 (0 = January, 11 = December).
	 * @param date The day of the month in the range 1 - 31.
	 * @param week The week of the month.
	 * @returns true if the dates are equivalent, false otherwise.
	 */
	public boolean isSpecialDate(int year, int month, int date, int week) {
	    // Year, month and week only serve to compute the weekday, so every such weekday in any
	    // month matches.
	    int day = JCCalendar.dayOfWeek(date, month, year);
	    if (day_of_week == day)
		return true;
	    return false;
	}

    }





    /**
     * SpecialDate class that represents a repeating day of the month
     * every year.
     * Jan 1st every year would be an example of a 'Date', Dec 25th every
     * year is another example.
     *
     * MonthDayOfMonth date = new MonthDayOfMonth(Calendar.NOVEMBER, 16);
     */
    public static class MonthDayOfMonth implements SpecialDate {
	public int month;
	public int day_of_month;

	/**
	 * Constructor - Creates a MonthDayOfMonth that represents a day of the month every year.
	 * Jan 1st is an example, and Dec 25th is another.
	 *
	 * @param month the month in the range 0 - 11 (0 = January, 11 = December).
	 * @param day_of_month the day of the month in the range 1 - 31
	 *
	 * <br>
	 */
	public MonthDayOfMonth(int month, int day_of_month) {
	    this.month = month;
	    this.day_of_month = day_of_month;
	}

	/**
	 * Implemenation of SpecialDate that returns true if this objects
	 * date is equivalent to the date that is passed.
	 *
	 * @param year the year in the range BCE/CE.
	 * @param month the month in the range 0 - 11 (0 = January, 11 = December).
	 * @param date The day of the month in the range 1 - 31.
	 * @param week The week of the month.
	 * @returns true if the dates are equivalent, false otherwise.
	 */
	public boolean isSpecialDate(int year, int month, int date, int week) {
	    // The year and week are ignored, so the date repeats every year.
	    if (this.month == month &&
		this.day_of_month == date)
		return true;
	    return false;
	}

    }




    /**
     * Class that identifies a day of the week in a given week of a given month,
     * ignoring the year.
     */
    public class MonthWeekDayOfWeek implements SpecialDate {
	public int month;
	public int week;
	public int day_of_week;


	/**
	 * Constructor - Creates a MonthWeekDayOfWeek that can represent any day of the week that falls
	 * in any Month and whatever number occurance of the month.  (ie 2nd Monday of May).
	 *
	 * @param month the month in the range 0 - 11 (0 = January, 11 = December).
	 * @param week_of_month the week of the month
	 * @param day_of_week the day of the week (0 = Sunday, 1 = Monday ... 6 = Saturday)
	 *
	 * <br>
	 */
	public MonthWeekDayOfWeek(int month, int week_of_month, int day_of_week) {
	    this.month = month;
	    this.week = week_of_month;
	    this.day_of_week = day_of_week;
	}


	/**
	 * Implemenation of SpecialDate that returns true if this objects
	 * date is equivalent to the date that is passed.
	 *
	 * @param year the year in the range BCE/CE.
	 * @param month the month in the range 0 - 11 (0 = January, 11 = December).
	 * @param date The day of the month in the range 1 - 31.
	 * @param week The week of the month.
	 * @returns true if the dates are equivalent, false otherwise.
	 */
	public boolean isSpecialDate(int year, int month, int date, int week) {
	    int day = JCCalendar.dayOfWeek(date, month, year);
	    // week must equal the caller's week number exactly. DayTable passes its grid row plus one.
	    if (this.month == month &&
		this.day_of_week == day &&
		this.week == week)
		return true;
	    return false;
	}
    }


    /**
     * Returns a copy of the sent Calendar.
     */
    public static Calendar copyCalendar(Calendar cal) {
	if (cal == null)
	    return null;
	// A clone is returned, so changing the result leaves the argument untouched. Null gives null.
	return (Calendar)cal.clone();
    }
}
