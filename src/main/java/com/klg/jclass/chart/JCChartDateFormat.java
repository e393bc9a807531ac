/*
 * Turns time-axis millisecond values into labels, picks tick steps, and rounds or steps dates,
 * treating a month as 31 days and a year as 365. The instance methods share one Calendar and one
 * SimpleDateFormat. roundTime, addToUnit and calculateLargestTimeLabel load the calendar, work on
 * it, then reset it to the current time. getLocalizedPattern, timeLabel(pattern, date) and
 * calculateLargestTimeLabel leave a new pattern on the formatter, which timeLabel(date) then uses.
 * setLocale rebuilds the calendar, the formatters, the localized unit letters used by niceInc and
 * the cached widest label together.
 */
package com.klg.jclass.chart;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class JCChartDateFormat
{
	/**
	 * SimpleDateFormat pattern letters in unlocalized form, grouped by the time unit they show.
	 * The day group also covers weekday names and week numbers, and the hour group covers the
	 * am/pm marker and the time zone.
	 */
	private static final String engEraSym = "G";
	private static final String engYearSym = "y";
	private static final String engMonthSym = "M";
	private static final String engDaySym = "dEDFwW";
	private static final String engHourSym = "ahHkKz";
	private static final String engMinuteSym = "m";
	private static final String engSecondSym = "s";
	private static final String engMillisecondSym = "S";

        /**
         * The same letter groups translated into the current locale's localized pattern letters,
         * so niceInc can match them against localized patterns.
         */
        private String secondSym = null;
        private String minuteSym = null;
        private String hourSym = null;
        private String daySym = null;
        private String monthSym = null;
        private String yearSym = null;

	private Calendar calendar = null;
	private TimeZone timeZone = null;
	private SimpleDateFormat formatter = null;
	private SimpleDateFormat longFormatter = null;
	/**
	 * Cached widest label and the pattern it was built for; an empty currentPattern forces the
	 * next calculateLargestTimeLabel to rebuild.
	 */
	private String largestTimeLabel = null;
	private String currentPattern = "";

	private static Date minTime = null;
	private static Date maxTime = null;


	JCChartDateFormat()
	{
	        calendar = Calendar.getInstance();
                formatter = (SimpleDateFormat)DateFormat.getDateTimeInstance();
                // Saved because each getLocalizedPattern call below overwrites the formatter's
                // pattern; reapplying it at the end gives timeLabel(date) the locale's default
                // date-time pattern.
                String defaultPattern = formatter.toPattern();
                timeZone = TimeZone.getDefault();
                calendar.setTimeZone( timeZone );
                formatter.setCalendar( calendar );
                formatter.setTimeZone( timeZone );

                longFormatter = (SimpleDateFormat)DateFormat.getDateTimeInstance(
                    DateFormat.FULL, DateFormat.FULL );
                longFormatter.setCalendar( calendar );
                longFormatter.setTimeZone( timeZone );


                largestTimeLabel = getLargestLocaleTimeLabel();

                secondSym = getLocalizedPattern( engSecondSym );
                minuteSym = getLocalizedPattern( engMinuteSym );
                hourSym = getLocalizedPattern( engHourSym );
                daySym = getLocalizedPattern( engDaySym );
                monthSym = getLocalizedPattern( engMonthSym );
                yearSym = getLocalizedPattern( engYearSym );
                formatter.applyPattern( defaultPattern );
	}

	void setLocale( Locale l )
	{
                calendar = Calendar.getInstance( l );
                formatter = (SimpleDateFormat)DateFormat.getDateTimeInstance(
                    DateFormat.SHORT, DateFormat.SHORT, l );
                String defaultPattern = formatter.toPattern();
                timeZone = TimeZone.getDefault();
                calendar.setTimeZone( timeZone );
                formatter.setCalendar( calendar );
                formatter.setTimeZone( timeZone );

                longFormatter = (SimpleDateFormat)DateFormat.getDateTimeInstance(
                    DateFormat.FULL, DateFormat.FULL, l );
                longFormatter.setCalendar( calendar );
                longFormatter.setTimeZone( timeZone );

                // Cleared so the same-pattern check in calculateLargestTimeLabel cannot skip
                // rebuilding the label with the new locale's names.
                currentPattern = "";
                largestTimeLabel = getLargestLocaleTimeLabel();

                secondSym = getLocalizedPattern( engSecondSym );
                minuteSym = getLocalizedPattern( engMinuteSym );
                hourSym = getLocalizedPattern( engHourSym );
                daySym = getLocalizedPattern( engDaySym );
                monthSym = getLocalizedPattern( engMonthSym );
                yearSym = getLocalizedPattern( engYearSym );
                formatter.applyPattern( defaultPattern );
	}

	String timeLabel( Date date )
	{
		// Uses whichever pattern was applied last: the default from construction or setLocale, or
		// the one left by timeLabel(pattern, date) or calculateLargestTimeLabel.
		String labelreturn = formatter.format( date );
		return labelreturn;
	}

	static String timeLabel( int style, Date date, Locale l )
	{
		String labelreturn = null;
                Calendar c = Calendar.getInstance( l );

		// Only the four DateFormat style constants get a locale-aware formatter, using that style
		// for both date and time; any other int falls back to Date.toString().
		switch (style)
		{
                case DateFormat.FULL:
                case DateFormat.LONG:
                case DateFormat.MEDIUM:
                case DateFormat.SHORT:
                      DateFormat formatter =
                              DateFormat.getDateTimeInstance( style, style, l);
                      formatter.setCalendar( c );
                      labelreturn = formatter.format( date );
                      break;
		default:
			labelreturn = date.toString();
			break;
		}
		return labelreturn;
	}

	String timeLabel( String pattern, Date date )
	{
	    String labelreturn = null;

            try
            {
                // pattern uses unlocalized letters such as "HH:mm"; it is converted to the
                // locale's letters, applied, and left on the formatter after the call. A pattern
                // the formatter rejects is printed, and the method returns null.
                formatter.applyLocalizedPattern( getLocalizedPattern( pattern ) );
                labelreturn = formatter.format( date );
            }
            catch ( Exception e )
            {
              e.printStackTrace();
            }
	    return labelreturn;
	}

	static Date getMinTime()
	{
		// Built once from the field minimums of a default-locale calendar and then cached;
		// MILLISECOND is not set, so it keeps the millisecond value of the first call's moment.
		if (minTime == null) {
                        Calendar c = Calendar.getInstance();
			c.set( c.getMinimum(Calendar.YEAR), c.getMinimum(Calendar.MONTH),
			       c.getMinimum(Calendar.DATE), c.getMinimum(Calendar.HOUR_OF_DAY),
			       c.getMinimum(Calendar.MINUTE), c.getMinimum(Calendar.SECOND));

                        minTime = c.getTime();
		}
		return minTime;
	}

	static Date getMaxTime()
	{
		if (maxTime == null) {
                        Calendar c = Calendar.getInstance();
			c.set( c.getMaximum(Calendar.YEAR) - 1, c.getMaximum(Calendar.MONTH),
			       c.getMaximum(Calendar.DATE), c.getMaximum(Calendar.HOUR_OF_DAY),
			       c.getMaximum(Calendar.MINUTE), c.getMaximum(Calendar.SECOND) );

                        maxTime = c.getTime();
		}
		return maxTime;
	}

	String getLargestTimeLabel(String pattern )
	{
		// adjust it for the pattern, if not already done
		calculateLargestTimeLabel (pattern);
                return largestTimeLabel;
	}

	/**
	 * Builds a date that gives the widest text for pattern: the month with the longest name and,
	 * within it, the first date falling on the weekday with the longest name. Ties go to the
	 * earlier month or weekday because the comparisons are strict. The year comes from the
	 * calendar's current time.
	 */
	void calculateLargestTimeLabel( String pattern )
	{
                // do not continue if same pattern
                if ( pattern.compareTo( currentPattern ) == 0 )
                    return;
                else
                    currentPattern = pattern;
           
                // find the longest month name for the current locale
		int i, longmonth = 0, maxlen = 0;
		// getMonths may hold a thirteenth entry, so only the first twelve are compared.
		String months[] = longFormatter.getDateFormatSymbols().getMonths();
		for ( i = 0; i < 12; i++ )
		{
		    int len = months[i].length();    
		    if ( maxlen < len) 
		    {
		       maxlen = len;
		       longmonth = i;
		    } 
		}
		
		int longday = 0;
		maxlen = 0;
		// getWeekdays is indexed by the Calendar day constants 1 to 7, with index 0 unused, so
		// longday compares directly with DAY_OF_WEEK.
		String days[] = longFormatter.getDateFormatSymbols().getWeekdays();
		for ( i = 1; i <= 7; i++ )
		{
		    int len = days[i].length();    
		    if ( maxlen < len) 
		    {
		       maxlen = len;
		       longday = i;
		    } 
		}

		// Start at the first day of the longest month
                calendar.set(Calendar.MONTH, longmonth);
                // Rolling DATE advances inside this month without changing the month, wrapping to
                // day 1 after the last day.
                calendar.set(Calendar.DATE, 1);
                // Next, scan for a date in the month which
                // falls on the longest day in the week
                while (calendar.get(Calendar.DAY_OF_WEEK) != longday)
                    calendar.roll(Calendar.DATE, true);
		// First, apply localized pattern, then format date
                formatter.applyLocalizedPattern( getLocalizedPattern(pattern) );
                largestTimeLabel = formatter.format( calendar.getTime() );
                calendar.setTime(new Date());
	}

	String getLargestLocaleTimeLabel () 
	{
		return getLargestTimeLabel (longFormatter.toPattern());
	}

	/**
	 * Rounds d in place down to a multiple of unit within the field that unit selects, zeroing the
	 * smaller fields; adjust adds one more step. Example: unit 300000 (5 minutes) and 10:37:42.500
	 * give 37/5 = 7, so 7*5 = 35 and 10:35:00.000, or 8*5 = 40 and 10:40:00.000 with adjust. From
	 * a day up, the field is not cut to a multiple: the smaller fields are cleared, and adjust
	 * adds unit's whole days, months or years.
	 */
	void roundTime (Date d, long unit, boolean adjust) 
	{

		int adjustment = (adjust ? 1 : 0);

                calendar.setTime(d);

		if (unit < 1000) {
                    // Milliseconds run from 0 to 999, so dividing by 1000 gives 0. The field
                    // becomes 0, or 1000 with adjust, which the lenient calendar carries into the
                    // next second.
                    calendar.set( Calendar.MILLISECOND, 
                       ((calendar.get( Calendar.MILLISECOND )/1000 + adjustment)*1000));
		} else {
                    calendar.set( Calendar.MILLISECOND, 0 );
		    if (unit < 60000) {
		       unit = (unit/1000);
                       calendar.set( Calendar.SECOND, (int)((calendar.get( Calendar.SECOND )/unit + adjustment)*unit));
		    } else {
                       calendar.set( Calendar.SECOND, 0);
		       if (unit < 3600000) {
			  unit = (unit/60000);
                          calendar.set( Calendar.MINUTE, (int)((calendar.get( Calendar.MINUTE )/unit + adjustment)*unit));
		       } else {
                          calendar.set( Calendar.MINUTE, 0);
			  if (unit < 86400000) {
			     unit = (unit/3600000);
                             calendar.set( Calendar.HOUR_OF_DAY, (int)((calendar.get( Calendar.HOUR_OF_DAY )/unit + adjustment)*unit));
			  } else {
                             calendar.set( Calendar.HOUR_OF_DAY, 0);
			    if (unit < 2678400000L) { // Up to a month
			      if (adjust)
                                  calendar.set( Calendar.DATE, (int)(calendar.get(Calendar.DATE) + unit/86400000));
			    } else {
                                calendar.set( Calendar.DATE, 1 );
			      if (unit < 31536000000L) { // Up to a year
				if (adjust)
                                  calendar.set( Calendar.MONTH, (int)(calendar.get(Calendar.MONTH) + unit/2678400000L));
			      } else {
                                calendar.set( Calendar.MONTH, 0 );
				if (adjust)
                                  calendar.set( Calendar.YEAR, (int)(calendar.get(Calendar.YEAR) + unit/31536000000L));
                              }
			    }	
			  }
		       }
		   }
		}
		d.setTime(calendar.getTime().getTime());
		calendar.setTime(new Date());
	}

	/**
	 * Returns the smallest nice step not below incr, searching the ladders upward from the
	 * smallest unit the pattern shows. Example: "HH:mm" has no seconds letter but has a minute
	 * letter, so mult is 60000 and the seconds ladder is skipped. An incr of 420000 (7 minutes)
	 * exceeds 1 and 5 minutes and fits 10, giving 600000.
	 */
	long niceInc( long incr, String pattern )
	{
		// The maximum time marks that no unit letter was found; if it survives, mult becomes 1 and
		// the seconds ladder is used.
		long mult = getMaxTime().getTime();
                String localizedPattern = getLocalizedPattern( pattern );

                // Checked from the smallest unit up, so a pattern that shows both minutes and
                // hours counts as minutes.
                if ( matchPattern( localizedPattern, secondSym ) )
		{
                    mult = 1000L;
        	}
		else if ( matchPattern( localizedPattern, minuteSym ) )
		{
                    mult = Math.min( mult, 60000L );
        	}
		else if ( matchPattern( localizedPattern, hourSym ) )
		{
                    mult = Math.min( mult, 3600000L );
        	}
		else if ( matchPattern( localizedPattern, daySym ) )
		{
                    mult = Math.min( mult, 86400000L );
        	}
		else if ( matchPattern( localizedPattern, monthSym ) )
		{
                    mult = Math.min( mult, 2678400000L );
        	}
		else if ( matchPattern( localizedPattern, yearSym ) )
		{
                    mult = Math.min( mult, 31536000000L );
        	}
		
		if (mult == getMaxTime().getTime())  mult = 1;

		if (mult < 60000L) {
			if (incr <= 1000L) return 1000L; // 1 sec
			if (incr <= 5000L) return 5000L; // 5 sec
			if (incr <= 10000L) return 10000L; // 10 sec
			if (incr <= 15000L) return 15000L; // 15 sec

			if (incr <= 30000L) return 30000L; // 30 sec
			mult = 60000L;
		}

		if (mult < 3600000L) {
			if (incr <= mult) return mult; // 1 min
			if (incr <= 5*mult) return 5*mult; // 5 min
			if (incr <= 10*mult) return 10*mult; // 10 min
			if (incr <= 15*mult) return 15*mult; // 15 min
			if (incr <= 30*mult) return 30*mult; // 30 min
			mult = 3600000L;               
		}

		if (mult < 86400000L) {
			if (incr <= mult) return mult; // 1 hour
			if (incr <= 3*mult) return 3*mult; // 3 hours
			if (incr <= 6*mult) return 6*mult; // 6 hours
			if (incr <= 12*mult) return 12*mult; // 12 hours
			mult = 86400000L;
		}

		if (mult < 2678400000L) {
			if (incr <= mult) return mult; // 1 day
			if (incr <= 2*mult) return 2*mult; // 2 day
			if (incr <= 7*mult) return 7*mult; // 7 days (1 week)
			if (incr <= 14*mult) return 14*mult; // 2 weeks
			mult = 2678400000L;
		}

		if (mult < 31536000000L) {
			if (incr <= mult) return mult; // 1 month
			if (incr <= 2*mult) return 2*mult; // 2 months
			if (incr <= 3*mult) return 3*mult; // 3 months
			if (incr <= 4*mult) return 4*mult; // 4 months
			if (incr <= 6*mult) return 6*mult; // 6 months
			mult = 31536000000L;
		}

		if (incr <= mult) return mult;
		if (incr <= 2*mult) return 2*mult;
		if (incr <= 5*mult) return 5*mult;
		if (incr <= 10*mult) return 10*mult;
		return 20*mult; // 20 years
	}

	/**
	 * Gives the unit an increment is counted in: the largest unit not above it, or seconds for
	 * anything under a minute. Example: 5400000 (90 minutes) is at least an hour but under a day,
	 * so 3600000 is returned.
	 */
	static long timeIncUnits( long inc )
	{
            // increment must be at least useful for the unit
            if ( inc < 60000L )
                return 1000L;   // second increments
            else if ( inc < 3600000L )
                return 60000L;  // minute increments
            else if ( inc < 86400000L )
                return 3600000L;   // hour increments
            else if ( inc < 2678400000L )
                return 86400000L;   // day increments
            else if ( inc < 31536000000L )
		return 2678400000L; // month increments
            else
		return 31536000000L; // year increments
	}

	/**
	 * Moves d in place by value steps of the calendar field that unit selects, not by value times
	 * unit: unit 300000 with value 1 adds one minute. Calendar.add pins the day, so January 31
	 * plus one month lands on February's last day. The result is clamped between getMinTime and
	 * getMaxTime.
	 */
	void addToUnit( Date d, long unit, int value)
	{
                calendar.setTime( d );

		if ( unit < 1000 )
                    calendar.add(Calendar.MILLISECOND, value);
		else if ( unit < 60000 )
                    calendar.add(Calendar.SECOND, value);
		else if ( unit < 3600000 )
                    calendar.add(Calendar.MINUTE, value);
			else if ( unit < 86400000 )
                    calendar.add(Calendar.HOUR_OF_DAY, value);
		else if ( unit < 2678400000L )
                    calendar.add(Calendar.DATE, value);
		else if ( unit < 31536000000L )
                    calendar.add(Calendar.MONTH, value);
		else
                    calendar.add(Calendar.YEAR, value);

                if ( calendar.getTime().getTime() < getMinTime().getTime() )
		{
                    calendar.setTime(getMinTime());
		}
                if ( calendar.getTime().getTime() > getMaxTime().getTime() )
		{
                    calendar.setTime(getMaxTime());
		}
                d.setTime( calendar.getTime().getTime() );
                calendar.setTime( new Date() );
	}


	/**
	 * range is in milliseconds, and each bound is exclusive: exactly one day gives "HH:mm", and 10
	 * days (864000000) is over 2 days but not over 14, giving "EE dd". The patterns use
	 * unlocalized letters, as timeLabel(pattern, date) expects.
	 */
	static String getDefaultTimeFormat(double range)
	{
		String format = null;
		if (range > 2*365*86400000L) { // more than 2 years
			format = "yyyy"; // e.g. 2003
		} else if (range > 365*86400000L) { // 1 year
			format = "MMM yy"; // e.g. Jan 03
		} else if (range > 93*86400000L) { // more than 3 months
			format = "MMM"; // e.g. Jan
		} else if (range > 14*86400000) { // 2 weeks or more
			format = "MMM dd" ; // e.g. Jan 01
		} else if (range > 2*86400000L) { // 2 days or more
			format = "EE dd" ; // e.g. Mon 01
		} else if (range > 86400000L) { // 1 day or more
			format = "EE HH:mm" ; // e.g. Mon 10:30
		} else if (range > 3600000L) { // 1 hour or more
			format = "HH:mm"; // e.g. 10:30
		} else { // less than 1 hour
			format = "HH:mm:ss"; // e.g. 10:30:00
		}
		return format;
	}

        /**
         * Converts by applying the pattern to the shared formatter and reading it back in
         * localized letters, so the formatter keeps this pattern; callers that need the earlier
         * one must reapply it.
         */
        private String getLocalizedPattern( String englishUSPattern )
        {
            formatter.applyPattern( englishUSPattern );
            return formatter.toLocalizedPattern();
        }

        /**
         * True as soon as any single character of specificPattern occurs anywhere in pattern;
         * false for an empty specificPattern.
         */
        private boolean matchPattern( String pattern, String specificPattern )
        {
            boolean match = false;

            for ( int i = 0; i < specificPattern.length(); i++ )
            {
                if ( pattern.indexOf( specificPattern.charAt( i ) ) >= 0 )
                {
                    match = true;
                    break;
                }
            }
            return match;
        }
}
