/*
 * Time-of-day script value kept in a Calendar; its numeric forms derive from the Calendar's
 * millisecond time divided by 1000, while stringValue gives HHMMSS. Constants come from
 * valueOf(String), which accepts four layouts and rejects out-of-range fields, from valueOf(long),
 * which takes seconds, and from now, which reads a Date stored as "$DATE$" in the factory
 * properties. Every construction first takes the current clock time and keeps only its hour,
 * minute and second through set.
 */
package jp.co.cybelio.calculate;

import java.util.Calendar;
import java.util.Date;

/**
 * 時刻型のスクリプトトークン。
 */
public class TimeOperand extends Operand {

	/**
	 * Makefile用識別子。
	 */
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * 型名称宣言。
	 */
	public static final String TYPEID = "time";

	/**
	 * Milliseconds per second and per day; longValue(days) shifts by days * UNITS_OF_DAY before
	 * converting to seconds.
	 */
	private static final long UNITS_OF_SECOND = 1000, UNITS_OF_DAY = 24 * 60 * 60
			* UNITS_OF_SECOND;

	/**
	 * 時刻値。
	 */
	private Calendar value = Calendar.getInstance();

	/**
	 * 時刻を設定します。
	 * 
	 * @param time
	 *            時刻文字列。
	 */
	private void setTime(String time) throws IllegalArgumentException {
		boolean flag = false;
		int hour = -1, minute = -1, second = -1;
		try {

			String ignore = ":";
			// Accepted layouts are "HHMM", "HH:MM", "HHMMSS" and "HH:MM:SS", for example "0930"
			// becomes 09:30:00; any other length, separator or digit error leaves flag false.
			switch (time.length()) {
			case 4:
				hour = Integer.parseInt(time.substring(0, 2));
				minute = Integer.parseInt(time.substring(2, 4));
				second = 0;
				set(hour, minute, second);
				flag = true;
				break;
			case 5:
				if (ignore.indexOf(time.charAt(2)) >= 0) {
					hour = Integer.parseInt(time.substring(0, 2));
					minute = Integer.parseInt(time.substring(3, 5));
					second = 0;
					set(hour, minute, second);
					flag = true;
				}
				break;
			case 6:
				hour = Integer.parseInt(time.substring(0, 2));
				minute = Integer.parseInt(time.substring(2, 4));
				second = Integer.parseInt(time.substring(4, 6));
				set(hour, minute, second);
				flag = true;
				break;
			case 8:
				if (ignore.indexOf(time.charAt(2)) >= 0 && ignore.indexOf(time.charAt(5)) >= 0) {
					hour = Integer.parseInt(time.substring(0, 2));
					minute = Integer.parseInt(time.substring(3, 5));
					second = Integer.parseInt(time.substring(6, 8));
					set(hour, minute, second);
					flag = true;
				}
				break;
			default:
				break;
			}
		} catch (Exception ignored) {
		}
		if (!flag) {
			throw new IllegalArgumentException("\"" + time
					+ "\" Time format error");
		}
		// Calendar is lenient by default, so out-of-range fields roll over: "1275" becomes 13:15,
		// the read-back differs from the parsed values and the string is rejected.
		if (hour != hourOfDay() || minute != minute() || second != second()) {
			throw new IllegalArgumentException("\"" + second
					+ "\" Invalid time value");
		}
	}

	/**
	 * 現在時刻を保持する時刻型トークンを定義します。
	 * 
	 * @param factory
	 *            スクリプトファクトリ。
	 */
	public TimeOperand(OperandFactory factory) {
		// Clearing and resetting drops the date part and milliseconds of the current time, keeping
		// hour, minute and second.
		super(factory);
		set(hourOfDay(), minute(), second());
	}

	public TimeOperand now() {
		TimeOperand operand = new TimeOperand(factory);

		// Only a Date value is used; anything else leaves the current-time operand from the
		// constructor.
		Object target = factory.props.get("$DATE$");
		if (target instanceof Date) {
			operand.value.setTime((Date) target);
			operand.set(operand.hourOfDay(), operand.minute(), operand.second());
		}
		return operand;
	}

	/**
	 * 時刻定数を生成します。
	 */
	public TimeOperand valueOf(String time) throws IllegalArgumentException {
		TimeOperand operand = new TimeOperand(factory);
		operand.setTime(time);
		return operand;
	}

	/**
	 * 経過秒から時刻定数を生成します。
	 */
	public TimeOperand valueOf(long value) {
		TimeOperand operand = new TimeOperand(factory);
		// Unlike the other paths this keeps the date part: longValue returns the given seconds
		// back, for example 90000, while stringValue depends on the Calendar's time zone.
		operand.value.clear();
		operand.value.setTime(new Date(value * UNITS_OF_SECOND));
		return operand;
	}

	/**
	 * 型名称を返します。
	 */
	public String getTypeId() {
		return TYPEID;
	}

	/**
	 * 値を比較します。 参照先の値を取得し、数値型の値を演算に対応させます。
	 */
	@Override
	public int compareTo(Operand rvalue) {
		// Compares seconds and reduces the difference to -1, 0 or 1; how rvalue forms its seconds
		// is up to rvalue.
		long comp = longValue() - rvalue.longValue();
		if (comp < 0)
			return -1;
		if (comp > 0)
			return 1;
		return 0;
	}

	/**
	 * 10進数値を取得します。
	 */
	public FloatDecimal decimalValue() {
		return new FloatDecimal(longValue());
	}

	/**
	 * 浮動小数点値を取得します。
	 */
	@Override
	public double doubleValue() {
		return longValue();
	}

	/**
	 * 現在時刻を基に、指定日後の日付値を取得します。
	 * 
	 * @param value
	 *            日付加算値。
	 * @return 計算経過秒。
	 */
	public long longValue(long value) {
		// longValue(1) adds 86,400,000 ms, giving 86,400 more seconds than longValue(); the
		// division drops leftover milliseconds.
		return (this.value.getTime().getTime() + value * UNITS_OF_DAY)
				/ UNITS_OF_SECOND;
	}

	/**
	 * 現在時刻を基に経過秒を整数値計算します。
	 */
	@Override
	public long longValue() {
		return longValue(0);
	}

	/**
	 * 整数値を取得します。
	 */
	@Override
	public int intValue() {
		return (int) longValue();
	}

	/**
	 * 真偽値を取得します。 time型は、0でない整数値ならtrueです。
	 */
	@Override
	public boolean booleanValue() {
		return longValue() != 0;
	}

	/**
	 * 文字値を取得します。
	 */
	@Override
	public String stringValue() {
		// Example: 09:05:03 gives 90503, padded to "0000090503", and the last six chars are
		// "090503".
		String str = "00000" + (hourOfDay() * 10000 + minute() * 100 + second());
		return str.substring(str.length() - 6);
	}

	/**
	 * 時刻を設定します。
	 * 
	 * @param hour
	 *            時。
	 * @param minute
	 *            分。
	 * @param second
	 *            秒。
	 */
	private void set(int hour, int minute, int second) {
		value.clear();
		// clear resets every field, milliseconds included, before year, month and day are set to 0
		// together with the time.
		value.set(0, 0, 0, hour, minute, second);
	}

	/**
	 * 時を取得します。
	 */
	public int hourOfDay() {
		return value.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 分を取得します。
	 */
	public int minute() {
		return value.get(Calendar.MINUTE);
	}

	/**
	 * 秒を取得します。
	 */
	public int second() {
		return value.get(Calendar.SECOND);
	}

	public int milliSecond() {
		return value.get(Calendar.MILLISECOND);
	}

	/**
	 * この演算項目を再度スクリプトで表現している式を作成します。
	 * 
	 * @return 文字トークンを式に組み込みます。
	 */
	@Override
	public String toExpression(boolean needParenthesis) {
		return "CTOT(\"" + toString() + "\")";
	}

}
