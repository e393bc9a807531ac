package jp.co.cybelio.util;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * NumberString.
 * {@link String 文字}クラス変換用スタティックユーティリティ・メソッドを提供します。
 * @version		5.0
 */
public abstract class NumberString
{
	public static final String cvsid = "$Revision: 5.0 $";

	private final static char SPACE			= ' ';
	private final static char PERIOD		= '.';
	private final static char MINUS			= '-';
	private final static char PLUS			= '+';
	private final static char ZERO			= '0';
	private final static String SDIGITS		= "0123456789";
	private final static String SEXPONENTS	= "eE";
	private final static String SPERIOD		= String.valueOf(PERIOD);
	private final static String SMINUS		= String.valueOf(MINUS);
	private final static String SZERO		= String.valueOf(ZERO);
	private final static String SEMPTY		= "";
	private final static int MAX_EXPONENT	= 1024;

	private static Method
		java_math_BigDecimal_toPlainString = null;
	private final static BigInteger
		BI_ZERO = new BigInteger(SZERO, 10);
	private final static BigDecimal
		BD_ZERO = new BigDecimal(0);
	/**
	 * toPlainString is looked up reflectively so the class still loads where BigDecimal lacks it;
	 * on failure the field stays null and toPlainString(BigDecimal) falls back to toString().
	 */
	static
	{
		try
		{
			java_math_BigDecimal_toPlainString =
				BigDecimal.class.getMethod("toPlainString", null);
		}
		catch(Throwable t) {}
	}

	/**
	 * 与えられた数字文字列を数字ストリング({@link String})に変換します。
	 * <P>
	 * 与えられた数字文字列<I>numberString</I>から、先頭の空白・正負符号・先頭の
	 * ゼロを読み飛ばし、整数部と小数部（末尾のゼロを除く）を取り出します。次に
	 * 指数部（'<TT>e</TT>'か'<TT>E</TT>'）がある場合、小数点を移動して指数のない
	 * 通常の数値表現に正規化します。先頭に正負符号が無く、数字の後に'<TT>-</TT>'
	 * がある場合は負数として扱います。最後に整数部（空の場合は'<TT>"0"</TT>'）を
	 * 置き、その後ろに小数部を置きます。
	 * </P>
	 * <P>
	 * 例えば、
	 * <P><TT>    以下の<I>numberString</I>を与えた場合（<I>getFracPart</I>がtrue）、
	 * <PRE>            **        **        **        **        **        **
	 * <I>numberString</I> : "01234567890123.456e1" "000123.456e+1" "0123.456e+1"
	 * returns      : "12345678901234.56"   "1234.56"      "1234.56"</PRE>
	 * <PRE>            **        **       **        **             **            **      **          **
	 * <I>numberString</I> : "0.01234" ".01234e+1" "0.1234e-1" "0" "1.23456e-1" "5.25e2" "2e-2" "0.00456e-2"
	 * returns      : "0.01234" "0.1234"    "0.01234"  "0" "0.123456"    "525"      "0.02"  "0.0000456"</PRE>
	 * </P>
	 * @param numberString	元の数字文字列。 [{@link String}]
	 * @param getFracPart	{@link String 文字列}の小数部を取得かの識別子。 [boolean]
	 * @return				{@link String}に変換された数字。 [{@link String}]
	 */
	public static String
		getNumberString
			(
			String numberString,
			boolean getFracPart
			)
	{
		// The appended NUL acts as a sentinel, so every scan loop stops on it without bounds
		// checks; no scan ever reads past it because NUL is not a space, sign, digit, period or
		// exponent letter.
		char[]
			numberCharAtArray = (numberString + '\0').toCharArray();
		boolean
			numberSignRecognized = false,
			positiveSign = true;
		String
			intPart = SEMPTY, fracPart = SEMPTY;
		int
			allDigitPos, intStartPos, fracStartPos,
			fracEndPos, digitPos, exponent = 0;
		char
			charAt;

		// =====================================
		// 制御文字の前の空白文字スキップ
		// -------------------------------------
		for(charAt = numberCharAtArray[allDigitPos = 0];
			charAt == SPACE; charAt = numberCharAtArray[++allDigitPos]);
		// =====================================

		// =====================================
		// 正負符号かを判断・記録
		// -------------------------------------
		switch(charAt)
		{
		case PLUS:
			numberSignRecognized = true;
			charAt = numberCharAtArray[++allDigitPos];
			break;
		case MINUS:
			// Sets numberSignRecognized to true and positiveSign to false in one step, so a later
			// trailing minus cannot flip the sign again.
			positiveSign = !(numberSignRecognized = true);
			charAt = numberCharAtArray[++allDigitPos];
			break;
		}
		// =====================================

		// =====================================
		// 正負符号後の空白文字スキップ
		// -------------------------------------
		for(; charAt == SPACE; charAt = numberCharAtArray[++allDigitPos]);
		// =====================================

		// =====================================
		// 先頭ゼロスキップ
		// -------------------------------------
		for(; charAt == ZERO; charAt = numberCharAtArray[++allDigitPos]);
		// =====================================

		// =====================================
		// 整数部を分析
		// -------------------------------------
		for(intStartPos = allDigitPos;
				SDIGITS.indexOf(charAt) >= 0;
				charAt = numberCharAtArray[++allDigitPos]);

		// Leading zeros are already skipped, so "000" yields an empty integer part, which the
		// final assembly turns back into "0".
		intPart =
			String.valueOf
				(
				numberCharAtArray,
				intStartPos,
				allDigitPos - intStartPos
				);
		// =====================================

		// =====================================
		// 小数部をスキャン
		// -------------------------------------
		if(charAt == PERIOD)
		{
			// fracEndPos only advances past non-zero digits, so trailing zeros are dropped:
			// ".4500" gives fracPart "45", and ".000" gives an empty fracPart.
			for(fracEndPos = fracStartPos = ++allDigitPos,
				charAt = numberCharAtArray[allDigitPos];
				(digitPos = SDIGITS.indexOf(charAt)) >= 0;
				charAt = numberCharAtArray[++allDigitPos])
				// 必要なラスト・ゼロをチェック
				if(digitPos != 0)
					fracEndPos = allDigitPos + 1;

			fracPart =
				String.valueOf
					(
					numberCharAtArray,
					fracStartPos,
					fracEndPos - fracStartPos
					);
		}
		// =====================================

		// =====================================
		// 指数部を分析かを
		// -------------------------------------
		if
			(
			(intPart.length() > 0 || fracPart.length() > 0)
				&& SEXPONENTS.indexOf(charAt) >= 0
			)
		{
			// =====================================
			// 指数部先頭の正符号は無視、負符号は指数に含める
			// -------------------------------------
			charAt = numberCharAtArray[intStartPos = ++allDigitPos];
			// For a plus sign the start index moves past it so parseInt sees only digits; for a
			// minus sign the start stays on the '-' so parseInt reads a negative exponent.
			switch(charAt)
			{
			case PLUS:
				charAt = numberCharAtArray[intStartPos = ++allDigitPos];
				break;
			case MINUS:
				charAt = numberCharAtArray[++allDigitPos];
				break;
			}
			// =====================================

			// =====================================
			// 指数部をスキャン
			// -------------------------------------
			for(; SDIGITS.indexOf(charAt) >= 0;
				charAt = numberCharAtArray[++allDigitPos]);
			// =====================================

			// =====================================
			// 指数部を分析
			// -------------------------------------
			exponent =
				Integer.parseInt
					(
					String.valueOf
						(
						numberCharAtArray,
						intStartPos,
						allDigitPos - intStartPos
						)
					);
			// =====================================

			// =====================================
			// 指数部を範囲チェック
			// -------------------------------------
			if(Math.abs(exponent) > MAX_EXPONENT)
				throw
					new NumberFormatException
						(
						numberString
						);
			// =====================================
		}
		// =====================================

		// =====================================
		// 数値の記号を検出
		// -------------------------------------
		if(!numberSignRecognized && charAt == MINUS)
			positiveSign = !positiveSign;
		// =====================================

		// =====================================
		// 小数部を分析
		// -------------------------------------
		if(exponent < 0)
		{
			// Negative exponent moves the point left by |exponent| digits, e.g. intPart "1", frac
			// "23456", exponent -1 gives digitPos 0, so the result is "0.123456".
			digitPos = intPart.length() + exponent;

			// When the shift passes the first integer digit, zeros are padded in front, e.g.
			// "2e-2" gives digitPos -1, one zero, fracPart "02", result "0.02".
			if(digitPos < 0)
			{
				// With no digits at all the padding is skipped, so a zero value never grows a
				// string of zeros.
				if(intPart.length() != 0 || fracPart.length() != 0)
				{
					StringBuilder sb = new StringBuilder();
					while(digitPos++ < 0)
						sb.append(ZERO);

					fracPart = sb.toString() + intPart + fracPart;
				}

				intPart = SEMPTY;
			}
			else
			if(digitPos > 0)
			{
				fracPart = intPart.substring(digitPos) + fracPart;
				intPart = intPart.substring(0, digitPos);
			}
			else
			{
				fracPart = intPart + fracPart;
				intPart = SEMPTY;
			}
		}
		else
		if(exponent > 0)
		{
			// Positive exponent moves the point right, e.g. "5.25e2": fracPart "25", digitPos 0,
			// so intPart becomes "525" with no fraction.
			digitPos = fracPart.length() - exponent;

			// When the exponent exceeds the fraction digits, zeros are appended to the integer,
			// e.g. "1.5e3" gives intPart "1500".
			if(digitPos < 0)
			{
				StringBuilder sb = new StringBuilder();
				while(digitPos++ < 0)
					sb.append(ZERO);

				intPart = intPart + fracPart + sb.toString();
				fracPart = SEMPTY;
			}
			else
			if(digitPos > 0)
			{
				// digitPos is reused here as the number of fraction digits that move into the
				// integer part, e.g. fracPart "456" with exponent 1 moves "4" and leaves "56".
				intPart = intPart + fracPart.substring(0, digitPos = fracPart.length() - digitPos);
				fracPart = fracPart.substring(digitPos);
			}
			else
			{
				intPart += fracPart;
				fracPart = SEMPTY;
			}
		}
		// =====================================

		// =====================================
		// 小数部を含むか
		// -------------------------------------
		if(!getFracPart)
			fracPart = SEMPTY;
		// =====================================

		// =====================================
		// 数字ストリングを集約
		// -------------------------------------
		return
			((positiveSign ? SEMPTY : SMINUS)
				+ (intPart.length() > 0 ? intPart : SZERO)
				+ (fracPart.length() > 0 ? SPERIOD : SEMPTY)
				+ fracPart);
		// =====================================
	}

	/**
	 * このオブジェクトの{@link String 文字列}表現を返します。
	 * <P>
	 * <I>obj</I>が<I>null</I>でない場合、{@link #toString(Object)}の結果を
	 * 戻します。<I>obj</I>は<I>null</I>の場合、<I>nullValue</I>が戻されます。
	 * </P>
	 * @param obj			オブジェクト。 [{@link Object}]
	 * @param nullValue		このオブジェクトが<I>null</I>の場合、戻させる値。 [{@link String}]
	 * @return				{@link Object 任意のオブジェクト}の{@link String}表現。 [{@link String}]
	 */
	public static String toString(Object obj, String nullValue)
	{return (obj == null ? nullValue : toString(obj));}

	/**
	 * このオブジェクトの{@link String 文字列}表現を返します。
	 * <P>
	 * {@link Float}、{@link Double}、{@link BigInteger}、{@link BigDecimal}の場合、
	 * それぞれの型の{@link #toString}メソッドで変換します。それ以外の場合、
	 * {@link String#valueOf(Object)}の結果を戻します。もし、<I>obj</I>は
	 * {@link String}オブジェクトの場合、<I>obj</I>が戻されます。<I>obj</I>は
	 * <I>null</I>の場合、"null"を戻す。
	 * </P>
	 * @param obj			オブジェクト。 [{@link Object}]
	 * @return				{@link Object 任意のオブジェクト}の{@link String}表現。 [{@link String}]
	 * @see					#toInt
	 * @see					#toLong
	 * @see					#toDouble
	 * @see					#toBigInteger
	 * @see					#toBigDecimal
	 */
	public static String toString(Object obj)
	{
		if(obj instanceof Float)
			return toString(((Float) obj).doubleValue());
		if(obj instanceof Double)
			return toString(((Double) obj).doubleValue());
		if(obj instanceof BigInteger)
			return toString((BigInteger) obj);
		if(obj instanceof BigDecimal)
			return toString((BigDecimal) obj);

		return String.valueOf(obj);
	}

	/**
	 * このオブジェクトの{@link String 文字列}表現を返します。
	 * <P>
	 * {@link #toString(Object)}はオブジェクトの<I>value</I>の{@link String 文字列}表現を
	 * 戻す。
	 * </P>
	 * @param value			オブジェクト。 [int]
	 * @return				{@link Object 任意のオブジェクト}の{@link String}表現。 [{@link String}]
	 */
	public static String toString(int value)
	{return String.valueOf(value);}

	/**
	 * このオブジェクトの{@link String 文字列}表現を返します。
	 * <P>
	 * {@link #toString(Object)}はオブジェクトの<I>value</I>の{@link String 文字列}表現を
	 * 戻す。
	 * </P>
	 * @param value			オブジェクト。 [long]
	 * @return				{@link Object 任意のオブジェクト}の{@link String}表現。 [{@link String}]
	 */
	public static String toString(long value)
	{return String.valueOf(value);}

	/**
	 * 浮動小数点の{@link String 文字列}表現を返す。
	 * <P>
	 * 浮動小数点から変換された{@link String 文字列}<I>value</I>の小数部のゼロを削除
	 * し、ゼロ以外の数字を最小有効桁(least significant digit)までプリントし
	 * ます。また、小数部のすべてがゼロの場合、小数点（'.'）を削除します。
	 * </P>
	 * <P>
	 * 例えば、
	 * <PRE>            **         **         **        **        **        **
	 * <I>value</I>        : "0.00"     "0.0300"   "0.0"     "0.02"    "0.9"     "0.980"
	 * returns      : "0"        "0.03"     "0"       "0.02"    "0.9"     "0.98"</PRE>
	 * </P>
	 * @param value			元の{@link String 文字列}。 [{@link String}]
	 * @return				末尾のゼロを削除した{@link String 文字列}。 [{@link String}]
	 */
	public static String toFloatString(String value)
	{
		// Only strings with a period and no exponent are trimmed, so integers such as "100" keep their zeros.
		if(value.indexOf(PERIOD) >= 0 && value.indexOf('E') < 0 && value.indexOf('e') < 0)
			for(int i = value.length();i-- > 0;)
			{
				char charAt = value.charAt(i);
				if(charAt != ZERO)
				{
					// If only zeros follow the period, the period is cut as well: "0.00" becomes
					// "0", while "0.980" becomes "0.98".
					if(charAt == PERIOD)
						i--;

					i++;
					value = value.substring(0, i);
					break;
				}
			}

		return value;
	}

	/**
	 * 文字列に十進数字が一つ以上含まれるかを返します。
	 */
	private static boolean hasDigit(String value)
	{
		if(value != null)
			for(int i = value.length();i-- > 0;)
				if(SDIGITS.indexOf(value.charAt(i)) >= 0)
					return true;
		return false;
	}

	/**
	 * このオブジェクトの{@link String 文字列}表現を返します。
	 * <P>
	 * {@link #toString(Object)}はオブジェクトの<I>value</I>の{@link String 文字列}表現を
	 * 戻す。
	 * </P>
	 * @param value			オブジェクト。 [float]
	 * @return				{@link Object 任意のオブジェクト}の{@link String}表現。 [{@link String}]
	 * @see					#toFloatString
	 */
	public static String toString(float value)
	{return toString((double) value);}

	/**
	 * このオブジェクトの{@link String 文字列}表現を返します。
	 * <P>
	 * {@link #toString(Object)}はオブジェクトの<I>value</I>の{@link String 文字列}表現を
	 * 戻す。絶対値が一千万以上の数値の場合、{@link #getNumberString(String,boolean)}により、
	 * 指数を削除されます。それ以外の場合、{@link #toFloatString(String)}により
	 * 末尾のゼロが削除されます。
	 * </P>
	 * @param value			オブジェクト。 [double]
	 * @return				{@link Object 任意のオブジェクト}の{@link String}表現。 [{@link String}]
	 */
	public static String toString(double value)
	{
		String stringDouble = String.valueOf(value);
		return
			(Math.abs(value) >= 1E7 && !Double.isInfinite(value))
				? getNumberString(stringDouble, true)
				: toFloatString(stringDouble);
	}

	/**
	 * このオブジェクトの{@link String 文字列}表現を返します。
	 * <P>
	 * {@link #toString(Object)}はオブジェクトの<I>value</I>の{@link String 文字列}表現を
	 * 戻す。
	 * </P>
	 * @param value			オブジェクト。 [{@link BigInteger}]
	 * @return				{@link Object 任意のオブジェクト}の{@link String}表現。 [{@link String}]
	 */
	public static String toString(BigInteger value)
	{return String.valueOf(value);}

	/**
	 * このオブジェクトの{@link String 文字列}表現を返します。
	 * <P>
	 * {@link #toString(Object)}はオブジェクトの<I>value</I>の{@link String 文字列}表現を
	 * 戻す。
	 * </P>
	 * @param value			オブジェクト。 [{@link BigDecimal}]
	 * @return				{@link Object 任意のオブジェクト}の{@link String}表現。 [{@link String}]
	 */
	public static String toString(BigDecimal value)
	{return toPlainString(value);}

	/**
	 * 渡される{@link BigDecimal}オブジェクトの非指数表現を返します。
	 * <P>
	 * {@link java.math.BigDecimal#toPlainString}メソッドをリフレクション機能を
	 * 利用して探して呼び出しますが、もし見つからない場合、または呼び出しに
	 * 失敗した場合、{@link BigDecimal#toString()}の結果を戻します。
	 * </P>
	 * @param value			オブジェクト。 [{@link BigDecimal}]
	 * @return				{@link Object 任意のオブジェクト}の{@link String}表現。 [{@link String}]
	 * @see					#toBigDecimal(String)
	 */
	public static String toPlainString(BigDecimal value)
	{
		String v;
		if(java_math_BigDecimal_toPlainString != null)
			try
			{
				v = 
					java_math_BigDecimal_toPlainString.invoke(value, (Object[]) null).toString();
			}
			catch(Throwable t)
			{
				v = String.valueOf(value);
			}
		else
			v = String.valueOf(value);

		return v;
	}

	/**
	 * 数字文字列をint値に変換します。
	 * <P>
	 * このメソッドは{@link #toInt(int, String, int)}に委譲させます。
	 * </P>
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @return				変換されたint値。[int]
	 * @see #toInt(int, String, int)
	 * @see #toLong(long,String,int)
	 * @see #toDouble(double,String)
	 * @see #toDoubleObject(Double,String)
	 * @see #toBigInteger(BigInteger,String,int)
	 * @see #toFloatString
	 */
	public static int toInt(String stringFloat)
	{return toInt(0, stringFloat, 10);}

	/**
	 * 数字文字列をint値に変換します。
	 * <P>
	 * このメソッドは{@link #toInt(int, String, int)}に委譲させます。
	 * </P>
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @param radix			基数。 [int]
	 * @return				変換されたint値。[int]
	 * @see #toInt(int, String, int)
	 * @see #toLong(long,String,int)
	 * @see #toDouble(double,String)
	 * @see #toDoubleObject(Double,String)
	 * @see #toBigInteger(BigInteger,String,int)
	 * @see #toFloatString
	 */
	public static int toInt(String stringFloat, int radix)
	{return toInt(0, stringFloat, radix);}

	/**
	 * 数字文字列をint値に変換します。
	 * <P>
	 * このメソッドは{@link #toInt(int, String, int)}に委譲させます。
	 * </P>
	 * @param defaultValue	既定の<I>stringFloat</I>の数字。 [int]
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @return				変換されたint値。[int]
	 * @see #toInt(String)
	 * @see #toLong(long,String,int)
	 * @see #toDouble(double,String)
	 * @see #toDoubleObject(Double,String)
	 * @see #toBigInteger(BigInteger,String,int)
	 * @see #toFloatString
	 */
	public static int toInt(int defaultValue, String stringFloat)
	{return toInt(defaultValue, stringFloat, 10);}

	/**
	 * 数字文字列をint値に変換します。
	 * <P>
	 * このメソッドは文字列<I>stringFloat</I>をint値に変換し、戻させます。
	 * 先に文字列のそのままを{@link Integer#parseInt(String, int)}で変換しますが、
	 * もしExceptionがスローされる場合、{@link #getNumberString(String,boolean)}
	 * メソッドで文字列から数字文字列（小数部を除く）を抽出して再度変換します。
	 * 変換できない場合、<I>defaultValue</I>を戻させます。
	 * </P>
	 * @param defaultValue	既定の<I>stringFloat</I>の数字。 [int]
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @param radix			基数。 [int]
	 * @return				変換されたint値。[int]
	 * @see #toInt(String)
	 * @see #toLong(long,String,int)
	 * @see #toDouble(double,String)
	 * @see #toDoubleObject(Double,String)
	 * @see #toBigInteger(BigInteger,String,int)
	 * @see #toFloatString
	 */
	public static int
		toInt
			(
			int defaultValue,
			String stringFloat,
			int radix
			)
	{
		int result = defaultValue;

		try
		{
			// The raw string is tried first; the fallback strips spaces, signs, fraction and
			// exponent, so "12.9" yields 12, truncated rather than rounded.
			result = Integer.parseInt(stringFloat, radix);
		}
		catch(Exception e)
		{
			if(hasDigit(stringFloat))
			try
			{
				// Any failure in the second attempt, including an exponent over MAX_EXPONENT or a
				// result out of int range, leaves defaultValue in place.
				result =
					Integer.parseInt
						(
						getNumberString(stringFloat, false),
						radix
						);
			}
			catch(Exception e2) {}
		}

		return result;
	}

	/**
	 * 数字文字列をlong値に変換します。
	 * <P>
	 * このメソッドは{@link #toLong(long, String, int)}に委譲させます。
	 * </P>
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @return				変換されたlong値。[long]
	 * @see #toLong(long, String, int)
	 * @see #toInt(String)
	 * @see #toDouble(double,String)
	 * @see #toDoubleObject(Double,String)
	 * @see #toBigInteger(BigInteger,String,int)
	 * @see #toFloatString
	 */
	public static long toLong(String stringFloat)
	{return toLong(0, stringFloat, 10);}

	/**
	 * 数字文字列をlong値に変換します。
	 * <P>
	 * このメソッドは{@link #toLong(long, String, int)}に委譲させます。
	 * </P>
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @param radix			基数。 [int]
	 * @return				変換されたlong値。[long]
	 * @see #toLong(long, String, int)
	 * @see #toInt(String,int)
	 * @see #toDouble(double,String)
	 * @see #toDoubleObject(Double,String)
	 * @see #toBigInteger(BigInteger,String,int)
	 * @see #toFloatString
	 */
	public static long toLong(String stringFloat, int radix)
	{return toLong(0, stringFloat, radix);}

	/**
	 * 数字文字列をlong値に変換します。
	 * <P>
	 * このメソッドは{@link #toLong(long, String, int)}に委譲させます。
	 * </P>
	 * @param defaultValue	既定の<I>stringFloat</I>の数字。 [long]
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @return				変換されたlong値。[long]
	 * @see #toLong(long,String,int)
	 * @see #toInt(String)
	 * @see #toLong(String)
	 * @see #toDouble(double,String)
	 * @see #toDoubleObject(Double,String)
	 * @see #toBigInteger(BigInteger,String,int)
	 * @see #toFloatString
	 */
	public static long toLong(long defaultValue, String stringFloat)
	{return toLong(defaultValue, stringFloat, 10);}

	/**
	 * 数字文字列をlong値に変換します。
	 * <P>
	 * このメソッドは文字列<I>stringFloat</I>をlong値に変換し、戻させます。
	 * 先に文字列のそのままを{@link Long#parseLong(String, int)}で変換しますが、
	 * もしExceptionがスローされる場合、{@link #getNumberString(String,boolean)}
	 * メソッドで文字列から数字文字列（小数部を除く）を抽出して再度変換します。
	 * 変換できない場合、<I>defaultValue</I>を戻させます。
	 * </P>
	 * @param defaultValue	既定の<I>stringFloat</I>の数字。 [long]
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @param radix			基数。 [int]
	 * @return				変換されたlong値。[long]
	 * @see #toLong(long,String,int)
	 * @see #toInt(String)
	 * @see #toDouble(double,String)
	 * @see #toDoubleObject(Double,String)
	 * @see #toBigInteger(BigInteger,String,int)
	 * @see #toFloatString
	 */
	public static long
		toLong
			(
			long defaultValue,
			String stringFloat,
			int radix
			)
	{
		long result = defaultValue;

		try
		{
			result = Long.parseLong(stringFloat, radix);
		}
		catch(Exception e)
		{
			if(hasDigit(stringFloat))
			try
			{
				result =
					Long.parseLong
						(
						getNumberString(stringFloat, false),
						radix
						);
			}
			catch(Exception e2) {}
		}

		return result;
	}

	/**
	 * 数字文字列をdouble値に変換します。
	 * <P>
	 * このメソッドは{@link #toDouble(double, String)}に委譲させます。
	 * </P>
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @return				変換されたdouble値。[double]
	 */
	public static double toDouble(String stringFloat)
	{return toDouble(0.0, stringFloat);}

	/**
	 * 数字文字列をdouble値に変換します。
	 * <P>
	 * このメソッドは{@link #toDoubleObject(Double,String)}に委譲させます。
	 * 変換できない場合、<I>defaultValue</I>を戻させます。
	 * </P>
	 * @param defaultValue	既定の<I>stringDouble</I>の数字。 [double]
	 * @param stringDouble	文字列の浮動小数点。 [{@link String}]
	 * @return				変換されたdouble値。[double]
	 * @see #toDoubleObject(String)
	 * @see #toDoubleObject(Double,String)
	 * @see #toInt(String)
	 * @see #toInt(int,String)
	 */
	public static double toDouble(double defaultValue, String stringDouble)
	{
		return
			toDoubleObject
				(new Double(defaultValue), stringDouble).doubleValue();
	}

	/**
	 * 数字文字列を{@link Double}オブジェクトに変換します。
	 * <P>
	 * このメソッドは{@link #toDoubleObject(Double,String)}に委譲させます。
	 * </P>
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @return				変換された{@link Double}オブジェクト。[{@link Double}]
	 */
	public static Double toDoubleObject(String stringFloat)
	{return toDoubleObject(new Double(0), stringFloat);}

	/**
	 * 数字文字列を{@link Double}オブジェクトに変換します。
	 * <P>
	 * このメソッドは文字列の浮動小数点<I>stringDouble</I>を{@link Double}値に
	 * 変換し、戻させます。先に文字列のそのままを{@link Double#Double(String)}
	 * コンストラクタを使って、変換しますが、もしExceptionがスローされる場合、
	 * {@link #getNumberString(String,boolean)}メソッドで文字列から数字文字列を抽出して、
	 * 再度変換します。変換できない場合、<I>defaultValue</I>を戻させます。
	 * </P>
	 * @param defaultValue	既定の<I>stringDouble</I>の数字。 [{@link Double}]
	 * @param stringDouble	文字列の浮動小数点。 [{@link String}]
	 * @return				変換された{@link Double}オブジェクト。[{@link Double}]
	 * @see #toDoubleObject(String)
	 * @see #toDouble(String)
	 * @see #toInt(String)
	 * @see #toInt(int,String)
	 */
	public static Double
		toDoubleObject
			(
			Double defaultValue,
			String stringDouble
			)
	{
		try
		{
			// Inputs such as a trailing minus ("12-") fail here and succeed in the fallback as
			// -12.
			defaultValue = new Double(stringDouble);
		}
		catch(Exception e)
		{
			if(hasDigit(stringDouble))
			try
			{
				defaultValue =
					new Double(getNumberString(stringDouble, true));
			}
			catch(Exception e2) {}
		}

		return defaultValue;
	}

	/**
	 * 数字文字列を{@link BigInteger}オブジェクトに変換します。
	 * <P>
	 * このメソッドは基数10で{@link #toBigInteger(BigInteger,String,int)}に委譲させます。
	 * 変換できない場合、ゼロを戻させます。
	 * </P>
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @return				{@link BigInteger} 基数10で表す浮動小数点。 [{@link BigInteger}]
	 */
	public static BigInteger toBigInteger(String stringFloat)
	{return toBigInteger(BI_ZERO, stringFloat, 10);}

	/**
	 * 数字文字列を{@link BigInteger}オブジェクトに変換します。
	 * <P>
	 * このメソッドは基数10で{@link #toBigInteger(BigInteger,String,int)}に委譲させます。
	 * </P>
	 * @param defaultValue	既定の<I>stringFloat</I>の数字。 [{@link BigInteger}]
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @return				{@link BigInteger} 基数10で表す浮動小数点。 [{@link BigInteger}]
	 */
	public static BigInteger
		toBigInteger
			(
			BigInteger defaultValue,
			String stringFloat
			) 
	{return toBigInteger(defaultValue, stringFloat, 10);}

	/**
	 * 数字文字列を{@link BigInteger}オブジェクトに変換します。
	 * <P>
	 * このメソッドは文字列の浮動小数点<I>stringFloat</I>を{@link BigInteger}値に
	 * 変換し、戻させます。先に文字列のそのままを{@link BigInteger#BigInteger(String, int)}
	 * コンストラクタを使って、変換しますが、もしExceptionがスローされる場合、
	 * {@link #getNumberString(String,boolean)}メソッドで文字列から数字文字列（小数部を
	 * 除く）を抽出して、再度変換します。変換できない場合、<I>defaultValue</I>を戻させます。
	 * </P>
	 * @param defaultValue	既定の<I>stringFloat</I>の数字。 [{@link BigInteger}]
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @param radix			基数。 [int]
	 * @return				変換された{@link BigInteger}オブジェクト。 [{@link BigInteger}]
	 */
	public static BigInteger
		toBigInteger
			(
			BigInteger defaultValue,
			String stringFloat,
			int radix
			)
	{
		try
		{
			defaultValue = new BigInteger(stringFloat, radix);
		}
		catch(Exception e)
		{
			if(hasDigit(stringFloat))
			try
			{
				defaultValue =
					new BigInteger
						(
						getNumberString(stringFloat, false),
						radix
						);
			}
			catch(Exception e2) {}
		}

		return defaultValue;
	}

	/**
	 * 数字文字列を{@link BigDecimal}オブジェクトに変換します。
	 * <P>
	 * このメソッドは{@link #toBigDecimal(BigDecimal,String)}に委譲させます。
	 * 変換できない場合、ゼロを戻させます。
	 * </P>
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @return				変換された{@link BigDecimal}オブジェクト。[{@link BigDecimal}]
	 */
	public static BigDecimal toBigDecimal(String stringFloat)
	{return toBigDecimal(BD_ZERO, stringFloat);}

	/**
	 * 数字文字列を{@link BigDecimal}オブジェクトに変換します。
	 * <P>
	 * このメソッドは文字列の浮動小数点<I>stringFloat</I>を{@link BigDecimal}値に
	 * 変換し、戻させます。先に文字列のそのままを{@link BigDecimal#BigDecimal(String)}
	 * コンストラクタを使って、変換しますが、もしExceptionがスローされる場合、
	 * {@link #getNumberString(String,boolean)}メソッドで文字列から数字文字列を抽出して、
	 * 再度変換します。変換できない場合、<I>defaultValue</I>を戻させます。
	 * </P>
	 * @param defaultValue	既定の<I>stringFloat</I>の数字。 [{@link BigDecimal}]
	 * @param stringFloat	文字列の浮動小数点。 [{@link String}]
	 * @return				変換された{@link BigDecimal}オブジェクト。[{@link BigDecimal}]
	 */
	public static BigDecimal
		toBigDecimal
			(
			BigDecimal defaultValue,
			String stringFloat
			)
	{
		try
		{
			defaultValue = new BigDecimal(stringFloat);
		}
		catch(Exception e)
		{
			if(hasDigit(stringFloat))
			try
			{
				defaultValue =
					new BigDecimal
						(
						getNumberString(stringFloat, true)
						);
			}
			catch(Exception e2) {}
		}

		return defaultValue;
	}
}
