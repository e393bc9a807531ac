/*
 * Holds a calendar date as a Calendar kept at midnight and converts it to and from day counts and
 * eight-digit text, and parses several text formats. Every constructor and factory passes through
 * set, which clears the time fields. setDate rejects values that the lenient Calendar would roll
 * over. Two-digit years are widened by toY4 according to the ZeroYear property.
 */
package jp.co.cybelio.calculate;

import java.util.Calendar;
import java.util.Date;

/**
 * 日付型オペランドです。
 * YYYYMMDD形式
 */
public class DateOperand extends Operand {
  public static final String cvsid = "$Revision: 8.0 $";
  public static final String TYPEID = "date";

  private static final long UNITS_OF_SECOND = 1000L;
  private static final long UNITS_OF_DAY    = 86400 * UNITS_OF_SECOND;

  /**
   * Starts at the current time; the constructor truncates it to today's midnight straight away.
   */
  private Calendar value = Calendar.getInstance();
  private int zeroYear = 0;
  private boolean supportDate6 = true;

  private int toY4(int y2000) {
    // With ZeroYear 0, years 00-79 map to 2000-2079 and 80-99 to 1980-1999. Any other ZeroYear
    // puts every two-digit year in the 1900s.
    return y2000 + (zeroYear == 0 && y2000 < 80 ? 2000 : 1900);
  }

  private void setDate(String ymd) throws IllegalArgumentException {
    int y = (-1);
    int m = (-1);
    int d = (-1);
    boolean valid = false;

    try {
      String digits = "/-";

      // The length picks the format. 6 is YYMMDD. 8 is YY/MM/DD when positions 2 and 5 hold '/' or
      // '-', and YYYYMMDD otherwise. 10 is YYYY/MM/DD. Any other length is a format error.
      switch(ymd.length()) {
      case 6:
        // YYMMDD形式数字連続
        y = toY4(Integer.parseInt(ymd.substring(0, 2)));
        m = Integer.parseInt(ymd.substring(2, 4));
        d = Integer.parseInt(ymd.substring(4, 6));
        set(y, m, d);
        valid = true;
        if (supportDate6) {
          break;
        }
      case 8:
        if (digits.indexOf(ymd.charAt(2)) >= 0 && digits.indexOf(ymd.charAt(5)) >= 0) {
          // YY/MM/DD形式
          y = toY4(Integer.parseInt(ymd.substring(0, 2)));
          m = Integer.parseInt(ymd.substring(3, 5));
          d = Integer.parseInt(ymd.substring(6, 8));
        } else {
          // YYYYMMDD形式数字連続
          y = Integer.parseInt(ymd.substring(0, 4));
          m = Integer.parseInt(ymd.substring(4, 6));
          d = Integer.parseInt(ymd.substring(6, 8));
        }
        set(y, m, d);
        valid = true;
        if (supportDate6) {
          break;
        }
      case 10:
        if (digits.indexOf(ymd.charAt(4)) >= 0
         && digits.indexOf(ymd.charAt(7)) >= 0) {
          // YYYY/MM/DD形式
          y = Integer.parseInt(ymd.substring(0, 4));
          m = Integer.parseInt(ymd.substring(5, 7));
          d = Integer.parseInt(ymd.substring(8, 10));
          set(y, m, d);
          valid = true;
        }
      }
    } catch (Exception e) {
    }
    // A parse failure before any date is set is a format error. Otherwise the lenient Calendar
    // rolls overflow forward, so "20230230" reads back as March 2 and fails the comparison as an
    // invalid value.
    if (!valid) {
      // 日付形式エラー
      throw new IllegalArgumentException(
                "\"" + ymd + "\" Date format error");
    } else if (y != year() || m != month() || d != dayOfMonth()) {
      // 日付値エラー
      throw new IllegalArgumentException(
                "\"" + ymd + "\" Invalid date value");
    }
  }

  /**
   * システム設定沿いのゼロ年対応でコンストラクタします。
   */
  public DateOperand(OperandFactory factory) {
    this(factory, factory.props.getProperty("Fclib", "ZeroYear", 0));
  }

  /**
   * コンストラクタ
   * @param baseYear2000 年情報２桁のみの場合の基準ゼロ年
   */
  public DateOperand(OperandFactory factory, int baseYear2000) {
    super(factory);
    zeroYear = baseYear2000;
    supportDate6 = factory.props.getProperty("Fclib", "Date6", supportDate6);
    set(year(), month(), dayOfMonth());
  }

  /**
   * 現在の日付をオペランド化して返します。
   * プロパティ "$DATE$" に日付が設定されている場合はその日付を使用します。
   * @return 現在の年月日
   */
  public DateOperand now() {
    DateOperand dateval;
    Object o = factory.props.get("$DATE$");

    dateval = new DateOperand(factory, zeroYear);
    // Only a Date stored under "$DATE$" overrides the clock; any other value is ignored.
    if (o instanceof Date) {
      dateval.value.setTime((Date)o);
      dateval.set(dateval.year(), dateval.month(), dateval.dayOfMonth()); // 正規化
    }
    return dateval;
  }

  /**
   * 文字列で日付値設定を行います。
   * @param ymd YYMMDD, YYYYMMDD, YY/MM/DD, YYYY/MM/DD
   *     のいずれかの形式の日付で日付値を設定します。不正な指定は
   *     例外で通知されます。
   */
  public DateOperand valueOf(String ymd) throws IllegalArgumentException {
    DateOperand dateval = new DateOperand(factory, zeroYear);

    dateval.setDate(ymd);
    return dateval;
  }

  /**
   * 日数による日付オペランド化を行います。
   * @param time 1970/1/1 からの日数
   */
  public DateOperand valueOf(long time) {
    DateOperand dateval = new DateOperand(factory, zeroYear);

    // The day count becomes epoch milliseconds, and set then drops the time of day as read in the
    // Calendar's zone.
    dateval.value.clear();
    dateval.value.setTime(new Date(time * UNITS_OF_DAY));
    dateval.set(dateval.year(), dateval.month(), dateval.dayOfMonth());
    return dateval;
  }

  /**
   * この型を識別する文字列を返します。
   */
  public String getTypeId() {
    return TYPEID;
  }

  /**
   * 日付の比較を行います。
   * @param val 比較オペランド
   * @return 1 超過 / 0 一致 / -1 前
   */
  public int compareTo(Operand val) {
    // Only the sign of the day difference is returned, so any operand with a longValue can be
    // compared.
    long ret = (longValue() - val.longValue());

    return (ret < 0 ? -1 : ret > 0 ? 1 : 0);
  }

  /**
   * 1970/1/1 からの日数を返します。
   */
  public FloatDecimal decimalValue() {
    return new FloatDecimal(longValue());
  }

  /**
   * 1970/1/1 からの日数を返します。
   */
  public double doubleValue() {
    return longValue();
  }

  /**
   * 1970/1/1 からの日数を返します。
   */
  public long longValue() {
    return value.getTime().getTime() / UNITS_OF_DAY;
  }

  /**
   * int型の戻値です。
   */
  public int intValue() {
    return (int) longValue();
  }

  /**
   * boolean型の戻値です。
   */
  public boolean booleanValue() {
    return (longValue() != 0);
  }

  /**
   * 日付代表文字列を返します。
   */
  public String stringValue() {
    // Packs the date as YYYYMMDD and left-pads it to eight digits: year 5, March 5 gives 50305,
    // which becomes 00050305.
    String z = "0000000" + (year() * 10000 + month() * 100 + dayOfMonth());

    return z.substring(z.length() - 8);
  }

  private void set(int y, int m, int d) {
    // clear() also zeroes the milliseconds. The month argument is one-based and is shifted to
    // Calendar's zero-based month.
    value.clear();
    value.set(y, m - 1, d, 0, 0, 0);
  }

  /**
   * 年
   */
  public int year() {
    return value.get(Calendar.YEAR);
  }
  /**
   * 月
   */
  public int month() {
    return value.get(Calendar.MONTH) + 1;
  }
  /**
   * 日
   */
  public int dayOfMonth() {
    return value.get(Calendar.DAY_OF_MONTH);
  }
  /**
   * 曜日
   */
  public int dayOfWeek() {
    // Maps Calendar's 1-7 range to 0 for Sunday through 6 for Saturday.
    return value.get(Calendar.DAY_OF_WEEK) - 1;
  }

  /**
   * 日付を式に埋め込める形式で変換して返します。
   * @return CTOD("YYYYMMDD") 形式文字列
   */
  public String toExpression(boolean echo) {
    return "CTOD(\"" + toString() + "\")";
  }
}
