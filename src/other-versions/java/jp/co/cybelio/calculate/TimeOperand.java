/*
 * Operand for a time of day, kept in a Calendar whose date part is reset so that only hours,
 * minutes and seconds remain. Text in HH:MM:SS, HHMMSS, HH:MM or HHMM form is parsed by setTime.
 * It is rejected when it cannot be parsed or when the lenient Calendar rolls a field over. Numeric
 * views (longValue, intValue, doubleValue, decimalValue, compareTo) are all built from the
 * Calendar instant in whole seconds, while stringValue gives zero-padded HHMMSS. now takes the
 * clock, or a Date stored under "$DATE$" in the factory properties, and keeps only its time part.
 */
package jp.co.cybelio.calculate;

import java.util.Calendar;
import java.util.Date;

/**
 * 時間フィールド用クラス。<br>
 * 日付フィールドにおける時間部分に特化した値クラス。<br>
 */
public class TimeOperand extends Operand
{
    public static final String cvsid =
        "\u0024Revision: 5.0 \u0024";
    public static final String TYPEID = "time";

    /**
     * 1/1000秒
     */
    private static final long UNITS_OF_SECOND = 1000;

    /**
     * ミリ秒/日
     */
    private static final long UNITS_OF_DAY = 86400000L;

    /**
     * データ本体
     */
    private Calendar value = Calendar.getInstance();

    /**
     * 文字列で表された時間をCalendarに変換する。
     * 対応フォーマット：
     * "00:00:00" - "23:59:59"(8文字区切りあり)
     * "000000" - "235959"(6文字区切りなし)
     * "00:00" - "23:59"(5文字区切りあり)
     * "0000" - "2359"(4文字区切りなし)
     */
    private void setTime(String ts)
        throws IllegalArgumentException
    {
        boolean valid = false;
        // The -1 values stay only when parsing fails, and in that case the format error below is
        // thrown before they are compared.
        int hh = -1;
        int mm = -1;
        int ss = -1;

        // 正当性判定と文字列からの解析
        try {
            // Only lengths 4, 5, 6 and 8 are parsed; any other length leaves valid false.
            switch (ts.length()) {
            case 4:
                hh = Integer.parseInt(ts.substring(0, 2));
                mm = Integer.parseInt(ts.substring(2, 4));
                ss = 0;
                set(hh, mm, ss);
                valid = true;
                break;

            case 5:
                // SEP is a one-character set, so indexOf(...) >= 0 means the separator position
                // holds a colon.
                String SEP = ":";
                if (SEP.indexOf(ts.charAt(2)) >= 0) {
                    hh = Integer.parseInt(ts.substring(0, 2));
                    mm = Integer.parseInt(ts.substring(3, 5));
                    ss = 0;
                    set(hh, mm, ss);
                    valid = true;
                }
                break;

            case 6:
                hh = Integer.parseInt(ts.substring(0, 2));
                mm = Integer.parseInt(ts.substring(2, 4));
                ss = Integer.parseInt(ts.substring(4, 6));
                set(hh, mm, ss);
                valid = true;
                break;

            case 8:
                SEP = ":";
                if (SEP.indexOf(ts.charAt(2)) >= 0 && SEP.indexOf(ts.charAt(5)) >= 0) {
                    hh = Integer.parseInt(ts.substring(0, 2));
                    mm = Integer.parseInt(ts.substring(3, 5));
                    ss = Integer.parseInt(ts.substring(6, 8));
                    set(hh, mm, ss);
                    valid = true;
                }
                break;
            }
        }
        catch (Exception ex) {
        }
        // A NumberFormatException from the parsing above is swallowed in the empty catch and
        // reported here as a format error.
        if (!valid) {
            throw new IllegalArgumentException("\"" + ts + "\" Time format error");
        }
        else if (hh != hourOfDay() || mm != minute() || ss != second()) {
            throw new IllegalArgumentException("\"" + ts + "\" Invalid time value");
        }
    }

    /**
     * コンストラクタ。
     * 現在時刻がセットされている。
     */
    public TimeOperand(OperandFactory factory)
    {
        // Calendar.getInstance starts at the current time, and the following set call keeps only
        // its hour, minute and second.
        super(factory);
        set(hourOfDay(), minute(), second());
    }

    /**
     * 現在時刻を取得する。
     */
    public TimeOperand now()
    {
        TimeOperand date = new TimeOperand(factory);
        // A Date stored under "$DATE$" in the factory properties replaces the clock time. Any
        // other value leaves the current time set by the constructor.
        Object dd = factory.props.get("$DATE$");
        if (dd instanceof Date) {
            date.value.setTime((Date)dd);
            date.set(date.hourOfDay(), date.minute(), date.second());
        }
        return date;
    }

    /**
     * 文字列時間から式データ用インスタンスを生成する。
     */
    public TimeOperand valueOf(String v)
        throws IllegalArgumentException
    {
        TimeOperand ts = new TimeOperand(factory);
        ts.setTime(v);
        return ts;
    }

    /**
     * longと同じ形式(1970年1月1日 00:00:00からの秒数)の値からインスタンスを生成する。<br>
     * @param v 1970年1月1日 00:00:00からの秒数
     * @return TimeOperandインスタンス
     */
    public TimeOperand valueOf(long v)
    {
        TimeOperand ts = new TimeOperand(factory);
        // The argument is in seconds and is scaled to milliseconds. Unlike the other paths, set is
        // not called here, so the full date of that instant is kept.
        ts.value.clear();
        ts.value.setTime(new Date(v * UNITS_OF_SECOND));
        return ts;
    }

    public String getTypeId()
    {
        return TYPEID;
    }

    public int compareTo(Operand v)
    {
        // Both sides are compared in whole seconds from longValue, and the sign of the difference
        // is reduced to -1, 0 or 1.
        long result = longValue() - v.longValue();
        return result < 0L ? -1 : result > 0L ? 1 : 0;
    }

    public FloatDecimal decimalValue()
    {
        return new FloatDecimal(longValue());
    }

    public double doubleValue()
    {
        return (double)longValue();
    }

    /**
     * 日付オフセット付きLong変換メソッド。
     * 計算用
     */
    public long longValue(long dayOffset)
    {
        // Adds dayOffset whole days in milliseconds before converting to seconds. Example:
        // dayOffset 1 raises the result by 86400.
        return (value.getTime().getTime() + (dayOffset * UNITS_OF_DAY)) / UNITS_OF_SECOND;
    }

    /**
     * long変換メソッド。
     */
    public long longValue()
    {
        return longValue(0);
    }

    public int intValue()
    {
        return (int)longValue();
    }

    public boolean booleanValue()
    {
        return longValue() != 0L;
    }

    /**
     * 文字列変換
     */
    public String stringValue()
    {
        // Packs the fields as HHMMSS digits and keeps the last six after padding. Example: 9:05:07
        // gives 90507, then "0000090507", then "090507".
        String ts = "00000" + (hourOfDay() * 10000 + minute() * 100 + second());
        return ts.substring(ts.length() - 6);
    }

    private void set(int h, int m, int s)
    {
        // clear resets every field, milliseconds included. set(0, 0, 0, h, m, s) then gives every
        // time built here the same year, month and day, so these values differ only by time of
        // day.
        value.clear();
        value.set(0, 0, 0, h, m, s);
    }

    public int hourOfDay()
    {
        return value.get(Calendar.HOUR_OF_DAY);
    }

    public int minute()
    {
        return value.get(Calendar.MINUTE);
    }

    public int second()
    {
        return value.get(Calendar.SECOND);
    }

    public int milliSecond()
    {
        return value.get(Calendar.MILLISECOND);
    }

    public String toExpression(boolean reduced)
    {
        // Wraps the operand's toString() text in a CTOT("...") call.
        return "CTOT(\"" + toString() + "\")";
    }
}
