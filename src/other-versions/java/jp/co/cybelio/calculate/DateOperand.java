package jp.co.cybelio.calculate;

import java.util.Calendar;
import java.util.Date;

/**
 * operation object in a Date-type operand
 *
 */
public class DateOperand extends  Operand {
    public static final String cvsid = "$Revision: 5.0 $";

    public static final String TYPEID = "date";

    private static final long UNITS_OF_SECOND = 1000;// in milliseconds
    private static final long UNITS_OF_DAY = 86400000;// in milliseconds

    /** Date value */
    private Calendar value = Calendar.getInstance();

    private int zeroYear = 0; // when zero, two-digit years below 80 are taken as 20xx
    private boolean supportDate6 = true;

    /**
     * With zeroYear 0, "79" becomes 2079 and "80" becomes 1980; any other zeroYear always maps to
     * 19xx.
     */
    private int toY4(int y) {
        return y + (zeroYear == 0 && y < 80 ? 2000 : 1900);
    }

    private void setDate(String str) throws IllegalArgumentException {
        boolean ok = false;
        int y = -1;
        int m = -1;
        int d = -1;

        try {
            String sep = "/-";
            switch (str.length()) {
                // The fall-through is intentional: when Date6 is off, a 6-character string also
                // goes through the 8- and 10-character branches, where charAt or the substrings
                // throw and ok stays as set.
                case 6:
                    y = toY4(Integer.parseInt(str.substring(0, 2)));
                    m = Integer.parseInt(str.substring(2, 4));
                    d = Integer.parseInt(str.substring(4, 6));
                    set(y, m, d);
                    ok = true;
                    if (supportDate6) break;
                case 8:
                    // An 8-character string is either yy/mm/dd with '/' or '-' as separators, or
                    // yyyymmdd.
                    if (sep.indexOf(str.charAt(2)) >= 0 && sep.indexOf(str.charAt(5)) >= 0) {
                        y = toY4(Integer.parseInt(str.substring(0, 2)));
                        m = Integer.parseInt(str.substring(3, 5));
                        d = Integer.parseInt(str.substring(6, 8));
                    } else {
                        y = Integer.parseInt(str.substring(0, 4));
                        m = Integer.parseInt(str.substring(4, 6));
                        d = Integer.parseInt(str.substring(6, 8));
                    }
                    set(y, m, d);
                    ok = true;
                    if (supportDate6) break;
                case 10:
                    // yyyy/mm/dd
                    if (sep.indexOf(str.charAt(4)) < 0 || sep.indexOf(str.charAt(7)) < 0) break;
                    y = Integer.parseInt(str.substring(0, 4));
                    m = Integer.parseInt(str.substring(5, 7));
                    d = Integer.parseInt(str.substring(8, 10));
                    set(y, m, d);
                    ok = true;
                    break;
            }
        } catch (Exception e) {
        }

        if (!ok) {
            throw new IllegalArgumentException("\"" + str + "\" Date format error");
        }
        // Calendar is lenient, so "20230231" becomes March 3; reading the fields back and
        // comparing them rejects such overflowed dates.
        if (y != year() || m != month() || d != dayOfMonth()) {
            throw new IllegalArgumentException("\"" + str + "\" Invalid date value");
        }
    }

    /**
     * constructor
     *
     * @param factory
     */
    public DateOperand(OperandFactory factory) {
        // The default comes from the Fclib section, key ZeroYear, or 0 if it is not set.
        this(factory, factory.props.getProperty("Fclib", "ZeroYear", 0));
    }

    /**
     * constructor
     *
     * @param factory
     */
    public DateOperand(OperandFactory factory, int zeroYear) {
        super(factory);
        this.zeroYear = zeroYear;
        supportDate6 = factory.props.getProperty("Fclib", "Date6", supportDate6);
        set(year(), month(), dayOfMonth());
    }

    /**
     * Obtain today's date operator
     *
     * @return operator
     */
    public DateOperand now() {
        DateOperand ret = new DateOperand(factory, zeroYear);
        // A Date stored under $DATE$ in the properties replaces the system clock; otherwise the
        // date is the current one.
        Object obj = factory.props.get("$DATE$");
        if (obj instanceof Date) {
            ret.value.setTime((Date) obj);
            ret.set(ret.year(), ret.month(), ret.dayOfMonth());
        }
        return ret;
    }

    /**
     * Obtain instance by a character string.
     *
     * @param str
     * @return operator
     */
    public DateOperand valueOf(String str) throws IllegalArgumentException {
        DateOperand ret = new DateOperand(factory, zeroYear);
        ret.setDate(str);
        return ret;
    }

    /**
     * date operator instances to obtain the number of days
     *
     * @param days number of days
     * @return date operator
     */
    public DateOperand valueOf(long days) {
        DateOperand ret = new DateOperand(factory, zeroYear);
        ret.value.clear();
        // The days are counted from the epoch. With 1 day = 86400000 ms, 19000 gives the date
        // 19000 days after 1970-01-01, read in the default time zone.
        ret.value.setTime(new Date(days * UNITS_OF_DAY));
        ret.set(ret.year(), ret.month(), ret.dayOfMonth());
        return ret;
    }

    /**
     * Type Identification character string Get_
     *
     * @return type identification string
     */
    public String getTypeId() {
        return TYPEID;
    }

    /**
     * Compare
     *
     * @param ope Operator to compare
     * @return (-1:The target object value is small,0 Equality,1The target object value is large)
     */
    public int compareTo(Operand ope) {
        long d = longValue() - ope.longValue();
        return d < 0 ? -1 : d > 0 ? 1 : 0;
    }

    /**
     * extract Decimal-type value
     *
     * @return Decimal type value
     */
    public FloatDecimal decimalValue() {
        return new FloatDecimal(longValue());
    }

    /**
     * extract natural-type value
     *
     * @return natural-type value
     */
    public double doubleValue() {
        return (double) longValue();
    }

    /**
     * extract long-type value
     *
     * @return long-type value
     */
    public long longValue() {
        // Integer division by the day length, so days before 1970 round toward zero.
        return value.getTime().getTime() / UNITS_OF_DAY;
    }

    /**
     * extract integer-type value
     *
     * @return integer-type value
     */
    public int intValue() {
        return (int) longValue();
    }

    /**
     * extract boolean-type value
     *
     * @return boolean-type value
     */
    public boolean booleanValue() {
        return !(longValue() == 0);
    }

    /**
     * extract String-type value
     *
     * @return String-type value
     */
    public String stringValue() {
        // Zero-padded to eight digits as yyyymmdd; 2024-03-05 gives "20240305".
        String start = "0000000";
        String s = start + (year() * 10000 + month() * 100 + dayOfMonth());
        return s.substring(s.length() - 8);
    }

    /**
     * set year,month,day
     *
     * @param year
     * @param month
     * @param day
     */
    private void set(int year, int month, int day) {
        value.clear();
        // Calendar months start at 0 while callers pass 1–12; the time is set to midnight, and
        // clear() resets the milliseconds.
        value.set(year, month - 1, day, 0, 0, 0);
    }

    /**
     * acquiring year
     *
     * @return value
     */
    public int year() {
        return value.get(Calendar.YEAR);
    }

    /**
     * Acquisition of month
     *
     * @return value
     */
    public int month() {
        return value.get(Calendar.MONTH) + 1;
    }

    /**
     * acquiring day
     *
     * @return value
     */
    public int dayOfMonth() {
        return value.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * day of the week is acquired (Sunday is 0)
     *
     * @return day of the week value
     */
    public int dayOfWeek() {
        return value.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * convert the object to an expression string
     *
     * @param noUpperCase if true, does not convert the character string into uppercase
     */
    public String toExpression(boolean noUpperCase) {
        return "CTOD(\"" + toString() + "\")";
    }
}
