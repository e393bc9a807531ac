/*
 * Two static helpers: a wildcard match in which '*' matches any run of characters and '?' matches
 * exactly one, and conversions between Java millisecond times and the packed 32-bit DOS date-time
 * word, both read in the default time zone.
 */
package jp.co.cybelio.util;

import java.util.Calendar;
import java.util.Date;

/**
 * コンポーネントで使用する雑多なヘルパーの提供
 * 
 */
public class Utils {
	/** CVSレビジョン */
	public static final String cvsid = "$Revision: 5.0 $";
	
	/**
	 * SQLのLIKE文をエミュレートするメソッド
	 * @param msg 対象文字列
	 * @param format フォーマット
	 * @param ignoreCase 大文字小文字を無視する場合に<code>true</code>
	 * @return マッチする場合に<code>true</code>
	 */
	public static boolean like(String msg, String format, boolean ignoreCase) {
		// pos is the msg index just after the last matched literal, and mlen counts the msg chars
		// not yet consumed. questions and wild hold the '?' count and the '*' flag seen since that
		// literal.
		boolean wild = false;
		int questions = 0;
		int startPos = 0, flen = 0, mlen = 0;
		int sidx = 0;
		int sp = 0;
		int pos = 0;
		
		if(ignoreCase) {
			msg = msg.toUpperCase();
			format = format.toUpperCase();
		}
		
		mlen = msg.length();
		while(sp < format.length() &&
			((flen = format.length() - sp) > 0)) {
			char ch = format.charAt(sp++);
			if( ch == '*' ) {
				wild = true;
				continue;
			}
			if( ch == '?' ) {
				questions++;
				continue;
			}
			// 普通の文字列
			startPos = sp - 1;
			while(sp < format.length()) {
				ch = format.charAt(sp);
				if(ch == '*' || ch == '?') break;
				sp++;
			}
			String tmps = format.substring(startPos, sp);
			flen = tmps.length();
			if(mlen < (questions + flen)) return false;
			sidx = pos + questions;
			mlen -= questions;
			if(!wild) {
				if(!msg.substring(sidx,sidx+flen).equals(tmps)) {
					return false;
				}
			}else{
				// wildcardが含まれている場合は、2つの状況がある
				if(format.indexOf('*',sp) >= 0) {
					// 後ろのsubstringより更に後ろにwildcardが存在する場合には
					// 基準が確定せず決定的なポイントを確定できないので、
					// 最も小さくマッチしそうなポイントで磨耗させておく必要がある。
					int tpos = msg.indexOf(tmps, sidx);
					if(tpos < 0) {
						return false;
					}
					mlen -= (tpos - sidx); // calc erased elements.
					sidx = tpos;
				} else {
					// 後ろのsubstringより後ろに*wildcardが存在しない
					// 場合には末尾に寄せてマッチングをするべき。
					// これは最後のwildcardの特殊条件。
					// 残っているformatの長さからmsg上の位置を決めて比較する。
					int newmlen = format.length() - sp + flen;
					// newmlen is the literal plus every format char after it. Since no '*'
					// follows, each of those chars takes exactly one msg char, so the literal is
					// pushed as far right as that allows. For like("abcXdef", "a*X*f", false), X
					// is found at 3; then for "f" newmlen is 1, sidx moves from 4 to 6, msg[6]
					// matches, and mlen ends at 0, so the call returns true.
					if(newmlen > mlen) return false;
					sidx += (mlen - newmlen);
					if(!msg.substring(sidx,sidx+flen).equals(tmps)) {
						return false;
					}
					mlen = newmlen;
				}
			}
			pos = sidx + flen;
			mlen -= flen;
			wild=false;
			questions=0;
		}
		if(wild) {
			// wildcardが文末にあると、それ以降のチェックは不要
			return (mlen>=questions);
		}
		// Without a trailing '*', the leftover msg chars must equal the trailing '?' count: "ab"
		// against "a?" leaves 1 char and 1 '?', so it matches.
		return (mlen == questions);
	}
	
	/**
	 * java.util.Dateの値をDOSの時間値に変換する。
	 * @param javaDate JavaのDate。long値で表現されたもの
	 * @return DOSの作成時間、作成日付の値に変換した値。（2個の時間、日付の組が1つのintに収まっている）
	 */
	public static int javaDateToDosDate(long javaDate) {
		return javaDateToDosDate(new Date(javaDate));
	}
	
	/**
	 * java.util.Dateの値をDOSの時間値に変換する。
	 * @param date JavaのDate
	 * @return DOSの作成時間、作成日付の値に変換した値。（2個の時間、日付の組が1つのintに収まっている）
	 */
	public static int javaDateToDosDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		long result = 0;
		int sec, min, hour, dayOfMonth, month, year;
		year = cal.get(Calendar.YEAR) - 1980;
		month = cal.get(Calendar.MONTH) + 1;
		dayOfMonth = cal.get(Calendar.DATE);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE);
		sec = cal.get(Calendar.SECOND);
		// Seconds/2 go in bits 0-4, minute in 5-10, hour in 11-15, day in 16-20, month 1-12 in
		// 21-24 and years since 1980 in 25-31. For 1981-02-03 04:05:06 the high half is 579 and
		// the low half is 8355. Odd seconds lose one, and years from 2044 on set the sign bit.
		result = ((sec >> 1)&0x1f) +
			((min&0x3f) << 5) +
			((hour&0x1f) << 11) +
			((dayOfMonth&0x1f) << 16) +
			((month&0xf) << 21) +
			((year&0x7f) << 25);
		return (int)result;
	}
	
	/**
	 * DOSの時間値をJavaの時間値に変換する。
	 * @param dosDate DOSの時間値、日付値の組合せ値
	 * @return Javaの時間値（long値）
	 */
	public static long dosDateToJavaDate(int dosDate) {
		Calendar cal = Calendar.getInstance();
		int month, year, dayOfMonth, second, minute, hour;
		second = (dosDate&0x1f) << 1;
		// Unsigned shifts let a year that sets the sign bit decode as 2044-2107 instead of
		// spreading the sign into the fields.
		dosDate >>>= 5;
		minute = dosDate & 0x3f;
		dosDate >>>= 6;
		hour = dosDate & 0x1f;
		dosDate >>>= 5;
		dayOfMonth = dosDate & 0x1f;
		dosDate >>>= 5;
		// Calendar months are zero-based. A stored month or day of 0 is not rejected; the lenient
		// Calendar rolls it back into the previous month or year.
		month = (dosDate & 0xf) - 1;
		dosDate >>>= 4;
		year = 1980 + (dosDate & 0x7f);
		// Milliseconds are cleared, since DOS times carry none.
		cal.set(year, month, dayOfMonth, hour, minute, second);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime().getTime();
	}
}
