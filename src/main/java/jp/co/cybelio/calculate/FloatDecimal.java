/*
 * Stores a signed decimal number as base-10000 limbs, least significant first, times a power of
 * 10000 held in exponent; zero is length 0. Public operations work on copies and call the private
 * limb routines: setExponent and shiftDigits move limbs so two operands share a scale,
 * absoluteAdd, absoluteSub, internalMul and internalDiv do the magnitude arithmetic, and normalize
 * then strips zero limbs at both ends. When a result needs more than ten limbs, the low limbs are
 * dropped by truncation. Text, int, long and double enter through the constructors, and toString
 * feeds the Number conversions.
 */
package jp.co.cybelio.calculate;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jp.co.cybelio.util.CTypes;
import jp.co.cybelio.util.NumberString;

/**
 * 倍々精度浮動小数点数の格納を数値配列で行う、浮動小数点数。
 */
public class FloatDecimal extends Number implements Cloneable {
	/**
	 * CVSバージョン
	 */
	public static final String cvsid = "$Revision: 5.1 $";
	/**
	 * Each limb holds BASE_EXPONENT decimal digits, so one exponent step is a factor of 10^4; the
	 * text output multiplies exponent by this to get a decimal power.
	 */
	private static final int BASE_EXPONENT = 4; // 乗数
	private static final int BASE_VALUE = 10000; // 基数(10の累乗)
	/**
	 * Ten limbs give forty significant decimal digits; the doubled count sizes the scratch values
	 * in internalMul and internalDiv, which hold full products and shifted remainders before being
	 * cut back.
	 */
	private static final int BASE_VALUE_COUNT = 10; // 数値配列のサイズ
	private static final int BASE_VALUE_COUNT2 = BASE_VALUE_COUNT * 2;
	// 論理構造定義
	private boolean negative; // 負
	/**
	 * Power of BASE_VALUE applied to the limb integer; negative values put limbs after the decimal
	 * point, e.g. limbs [5000, 12] at exponent -1 mean 12.5.
	 */
	private int exponent; // 乗数
	/**
	 * Used limbs counted from index 0; after normalize the limb at length-1 is nonzero and every
	 * limb above it is zero.
	 */
	private int length; // 有効桁数
	private int[] digits; // 数値配列
	// 定数
	private static final FloatDecimal ZERO = new FloatDecimal();
	private static final FloatDecimal ONE = new FloatDecimal(1);
	private static final FloatDecimal MAX_VALUE = new FloatDecimal().max();
	private static final FloatDecimal MIN_VALUE = new FloatDecimal().min();
	/**
	 * round adds this half before truncating.
	 */
	private static final FloatDecimal ROUNDING_VALUE = new FloatDecimal("0.5");
	private static final FloatDecimal TEN_VALUE = new FloatDecimal("10");

	/**
	 * 数値を初期化する。
	 */
	public FloatDecimal() {
		digits = null;
		init(BASE_VALUE_COUNT);
	}

	/**
	 * 指定されたint値を内容とするFloatDecimalを生成する。
	 * 
	 * @param value
	 *            int値
	 */
	public FloatDecimal(int value) {
		this((long) value);
	}

	/**
	 * 指定されたlong値を内容とするFloatDecimalを生成する。
	 * 
	 * @param value
	 *            long値
	 */
	public FloatDecimal(long value) {
		this();
		// 符号判定
		if (value < 0L) {
			this.negative = true;
			value = -value;
		}
		// 整数部桁数判定
		while (value != 0L) {
			digits[length] = (int) (value % BASE_VALUE);
			value /= BASE_VALUE;
			if (digits[0] != 0 || length != 0) {
				length++;
			} else {
				exponent++;
			}
		}
	}

	/**
	 * 指定されたdouble値を内容とするFloatDecimalを生成する。
	 * 
	 * @param value
	 *            double値
	 */
	public FloatDecimal(double value) {
		this(String.valueOf(value));
	}

	/**
	 * 指定されたString値を内容とするFloatDecimalを生成する。
	 * 
	 * @param value
	 *            String値
	 */
	public FloatDecimal(String value) {
		this();
		// 数値文字列を取り込み
		char[] cs = (NumberString.getNumberString(value, true) + '\0')
				.toCharArray();
		int iDst = 0;
		int iTop = 0;
		int iPoint = 0;
		int iMul = 1;
		// スペースの読み飛ばし
		while (CTypes.isWhitespace(cs[iTop]))
			iTop++;
		// 符号の判定
		if (cs[iTop] == '-') {
			negative = true;
			iTop++;
		} else if (cs[iTop] == '+') {
			iTop++;
		}
		// 前置ゼロの読み飛ばし
		while (cs[iTop] == '0')
			iTop++;
		// iPoint marks the first significant integer digit and iTop ends past the last one; the
		// loop walks back from the units digit, giving each limb four digits at weights 1, 10,
		// 100, 1000.
		iPoint = iTop;
		// 整数部をデータ列に格納
		while (CTypes.isDigit(cs[iTop]))
			iTop++;
		for (iDst = iTop - 1; iPoint <= iDst; iDst--) {
			if (length >= digits.length) {
				// 整数上位はoverflowとなる場合は、乗数で補う
				setExponent(exponent + 1);
			}
			digits[length] += CTypes.digit(cs[iDst], 10) * iMul;
			iMul *= 10;
			if (iMul >= BASE_VALUE) {
				iMul = 1;
				// A filled all-zero limb below the first nonzero one is folded into exponent, so
				// "120000" gives limb 12 at exponent 1.
				if (length != 0 || digits[length] != 0) {
					// 整数部の実際の桁数の決定
					length++;
				} else {
					exponent++;
				}
			}
		}
		// 有効桁を調整
		if (length < digits.length && digits[length] != 0) {
			length++;
		}
		// 小数部サイズの判定
		if (cs[iTop] == '.') {
			// iDst ends on the last nonzero fractional digit, so trailing zeros are ignored and an
			// all-zero fraction stores nothing.
			iDst = iTop++;
			iPoint = iTop;
			while (CTypes.isDigit(cs[iTop])) {
				if (cs[iTop] != '0') {
					iDst = iTop;
				}
				iTop++;
			}
			if (iPoint <= iDst) {
				// ポジションはソースとディスティネーションにより決定する。
				int iCount = 0;
				// With no integer part all ten limbs are filled top-down from exponent -10, and
				// each leading all-zero group of four fractional digits lowers exponent instead of
				// taking a limb, so 0.00001234 ends with 1234 in the top limb at exponent -11.
				if (length == 0) {
					iCount = digits.length - 1;
					length = iCount + 1;
					exponent = -length;
					for (iMul = 0; iPoint <= iDst && 0 <= iCount; iPoint++) {
						digits[iCount] = digits[iCount] * 10
								+ CTypes.digit(cs[iPoint], 10);
						iMul++;
						if (iMul % BASE_EXPONENT == 0) {
							if (iCount != digits.length - 1
									|| digits[iCount] != 0) {
								// 小数部の実際の桁数の決定
								iCount--;
							} else {
								exponent--;
							}
						}
					}
				} else {
					// Fraction limbs needed, capped by the room left above the integer limbs;
					// length+exponent counts integer limbs including folded zero ones, since
					// setExponent(-iCount) shifts by iCount+exponent. For "12.5", iCount is 1 and
					// [12] becomes [0, 12] at exponent -1.
					iCount = (iDst - iPoint) / BASE_EXPONENT + 1;
					int n = digits.length - (length + exponent);
					if (n <= 0) {
						iCount = 0;
					} else if (iCount > n) {
						iCount = n;
					}
					if (iCount != 0) {
						setExponent(-iCount);
					}
					iCount--;
					for (iMul = 0; iPoint <= iDst && 0 <= iCount; iPoint++) {
						digits[iCount] = digits[iCount] * 10
								+ CTypes.digit(cs[iPoint], 10);
						iMul++;
						if (iMul % BASE_EXPONENT == 0) {
							iCount--;
						}
					}
				}
				// Pads a partial last limb to four digits, so the single fractional digit 5
				// becomes 5000 and "12.5" ends as [5000, 12].
				while (iMul % BASE_EXPONENT != 0) {
					digits[iCount] *= 10;
					iMul++;
				}
			}
			// Folds the zero low limbs left by the ten-limb layout into exponent, so "0.5" ends as
			// limb 5000 at exponent -1.
			normalize();
		}
		// 符号補正
		if (negative) {
			// A parsed magnitude of zero, as from "-0", loses its minus sign.
			negative = (length != 0);
		}
		// 乗数法の判定
		if (length != 0 && CTypes.toLowerCase(cs[iTop]) == 'e') {
			iTop++;
			iMul = NumberString.toInt(String.valueOf(cs, iTop,
					cs.length - iTop));
			if (iMul != 0) {
				// Java division and remainder truncate toward zero, so e5 gives one limb step and
				// a multiply by 10, while e-5 gives minus one limb step and a divide by 10.
				exponent += iMul / BASE_EXPONENT;
				// An exponent that is not a multiple of 4 is split: whole limbs go into exponent,
				// and the remaining 10^r is applied through a multiply or divide.
				int scale = 1;
				for (int i = Math.abs(iMul % BASE_EXPONENT); i > 0; i--) {
					scale *= 10;
				}
				if (iMul % BASE_EXPONENT > 0) {
					internalMul(new FloatDecimal(scale));
				} else if (iMul % BASE_EXPONENT < 0) {
					internalDiv(new FloatDecimal(scale));
				}
			}
		}
	}

	/**
	 * 指定されたFloatDecimal値を内容とするFloatDecimalを生成する。
	 * 
	 * @param value
	 *            FloatDecimal値
	 */
	public FloatDecimal(FloatDecimal value) {
		this();
		copy(value);
	}

	public Object clone() {
		FloatDecimal value;
		try {
			value = (FloatDecimal) super.clone();
			// 数値配列を共有しないように再確保させる
			value.digits = null;
			value.init(this.digits.length);
			value.copy(this);
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
		return value;
	}

	/**
	 * Keeps the array only when it already has the requested size, then resets to zero; the
	 * arithmetic routines use it to get twenty-limb scratch values.
	 */
	private void init(int size) {
		if (digits == null || digits.length != size) {
			digits = new int[size];
		}
		clear();
	}

	/**
	 * Copies as many limbs as both arrays hold; internalMul first drops low limbs so its product
	 * fits ten limbs before copying it back.
	 */
	private void copy(FloatDecimal value) {
		negative = value.negative;
		exponent = value.exponent;
		length = value.length;
		System.arraycopy(value.digits, 0, digits, 0, Math.min(
				value.digits.length, digits.length));
	}

	public void clear() {
		negative = false;
		exponent = 0;
		length = 0;
		clearDigits(0, digits.length);
	}

	private void clearDigits() {
		clearDigits(0, digits.length);
	}

	private void clearDigits(int start, int end) {
		for (int index = start; index < end; index++) {
			digits[index] = 0;
		}
	}

	/**
	 * A negative count moves limbs to higher indices, multiplying the limb integer by 10000 per
	 * step and zero-filling the bottom; a positive count discards that many low limbs and
	 * zero-fills the top. Counts beyond the array length make arraycopy throw.
	 */
	private void shiftDigits(int value) {
		if (value < 0) {
			// 上位へ
			value = -value;
			System.arraycopy(digits, 0, digits, value,
					digits.length - value);
			clearDigits(0, value);
		} else if (value > 0) {
			// 下位へ
			System.arraycopy(digits, value, digits, 0,
					digits.length - value);
			clearDigits(digits.length - value, digits.length);
		}
	}

	/**
	 * 倍率を設定する。
	 * 
	 * @param value
	 *            倍率
	 * @return ±１:値が範囲を超えた場合,０:正常
	 */
	private int setExponent(int value) {
		// Raising the exponent drops low limbs by truncation; lowering it appends zero limbs
		// below, e.g. [12] at 0 set to -1 becomes [0, 12] with length 2. If every limb would be
		// dropped, or lowering needs more limbs than the array holds, the limbs are wiped to
		// length 0, exponent still takes the requested value, and -1 or +1 is returned.
		int result = 0;
		value -= exponent;
		if (value > 0) {
			// 倍率が増加する場合、下位元ビットを縮小する
			if (value >= length) {
				// 既存の値が範囲外,結果はゼロ
				exponent += value;
				length = 0;
				clearDigits();
				result = -1;
			} else {
				// 下位元ビットを縮小する
				shiftDigits(value);
				exponent += value;
				length -= value;
			}
		} else if (value < 0) {
			// 倍率が減少する場合、下位元ビットを増加する
			value = -value;
			if (value + length > digits.length) {
				// 桁数上限エラー
				exponent -= value;
				length = 0;
				clearDigits();
				result = +1;
			} else {
				// 下位元ビットを増加する
				shiftDigits(-value);
				exponent -= value;
				length += value;
			}
		}
		return result;
	}

	/**
	 * 未使用の下位桁を使う形に、有効桁をカットする。
	 * 
	 * @return 値がゼロとなる場合は、true,そうでない場合はfalse
	 */
	private boolean normalize() {
		// Drops all-zero low limbs into exponent, then lowers length to the highest nonzero limb
		// and clears above it. With no nonzero limb, clear also resets sign and exponent, so zero
		// has one form.
		boolean result = true;
		int index = 0;
		while (index < length && digits[index] == 0) {
			index++;
		}
		if (index != 0) {
			setExponent(exponent + index);
		}
		index = length;
		// 値が存在する上位桁に対してlengthを決定する。
		while (index-- > 0) {
			if (digits[index] != 0) {
				length = index + 1;
				clearDigits(length, digits.length);
				result = false;
				break;
			}
		}
		if (result) {
			clear();
		}
		return result;
	}

	/**
	 * 絶対値で比較する。
	 * 
	 * @param value
	 *            比較値
	 * @return ｔｈｉｓ＞ｖａｌｕｅの場合は１、ｔｈｉｓ＜ｖａｌｕｅの場合は－１、ｔｈｉｓ＝＝ｖａｌｕｅの場合は０
	 */
	private int absoluteCompare(FloatDecimal value) {
		// Needs normalized operands: with a nonzero top limb, exponent+length is the limb position
		// just above the leading digit, so a higher position means a larger magnitude. On a tie,
		// limbs are compared from the top and the shorter operand reads as zero below its end;
		// 12.5 ([5000, 12] at -1) beats 12 ([12] at 0) on 5000 against 0.
		int result = 0;
		if (this.isZero() && value.isZero()) {
			result = 0;
		} else if (this.isZero()) {
			result = -1;
		} else if (value.isZero()) {
			result = +1;
		} else {
			// 桁数最小化に対して、同一乗数となるように比較する
			int indexL = exponent + length;
			int indexR = value.exponent + value.length;
			if (indexL < indexR) {
				result = -1;
			} else if (indexL > indexR) {
				result = +1;
			} else {
				// 乗数が同値,桁数の長さの比較を行う
				int i = length - 1;
				int j = value.length - 1;
				for (int k = Math.max(i, j); k >= 0; k--) {
					indexL = i >= 0 ? digits[i] : 0;
					indexR = j >= 0 ? value.digits[j] : 0;
					if (indexL < indexR) {
						result = -1;
						break;
					} else if (indexL > indexR) {
						result = +1;
						break;
					} else {
						i--;
						j--;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 符号を無視した加算を行う。
	 * 
	 * @param value
	 *            加算値、加算結果は自身に設定
	 * @return 戻り値は有効数字に収まる場合はtrue
	 */
	private boolean absoluteAdd(FloatDecimal value) {
		boolean result = true;
		int m, n, mi, ni;
		// 乗数合わせ
		FloatDecimal rs = new FloatDecimal(value);
		n = exponent - rs.exponent;
		if (n > 0) {
			// 倍率が大きい多項の乗数を小さくする
			ni = digits.length - length;
			if (ni > n) {
				ni = n;
			}
			m = exponent - ni;
			setExponent(m);
			rs.setExponent(m);
		} else if (n < 0) {
			// 倍率が大きい多項の乗数を小さくする
			ni = -n;
			mi = rs.digits.length - rs.length;
			if (mi > ni) {
				mi = ni;
			}
			m = rs.exponent - mi;
			rs.setExponent(m);
			setExponent(m);
		}
		// 加算処理
		m = 0;
		n = 0;
		// Carry is 0 or 1; once the addend is used up with no carry pending, the remaining limbs
		// of this are already right. 9999 + 1 gives [0, 1], which normalize turns into [1] at
		// exponent 1.
		while (n < digits.length) {
			if (n < length) {
				m += digits[n];
			}
			if (n < rs.length) {
				m += rs.digits[n];
			} else if (m == 0) {
				digits[n] = 0;
				break;
			}
			if (m < BASE_VALUE) {
				digits[n] = m;
				m = 0;
			} else {
				digits[n] = m - BASE_VALUE;
				m = 1;
			}
			n++;
		}
		if (m == 0) {
			if (length < n) {
				length = n;
			}
		} else {
			// 整数位の拡張
			setExponent(exponent + 1);
			if (m < BASE_VALUE) {
				digits[length] = m;
			} else {
				digits[length] = m - BASE_VALUE;
			}
			length++;
			result = false;
		}
		normalize();
		return result;
	}

	/**
	 * 符号を無視した減算を行い、結果は自身に設定する。
	 * 
	 * @param value
	 *            減算値
	 * @return 戻り値は有効数字に収まる場合はtrue
	 */
	private boolean absoluteSub(FloatDecimal value) {
		boolean result = true;
		int m, n, mi, ni;
		// 乗数合わせ
		FloatDecimal rs = new FloatDecimal(value);
		n = exponent - rs.exponent;
		if (n > 0) {
			// 倍率が大きい多項の乗数を小さくする
			ni = digits.length - length;
			if (ni > n) {
				ni = n;
			}
			m = exponent - ni;
			setExponent(m);
			rs.setExponent(m);
		} else if (n < 0) {
			// 倍率が大きい多項の乗数を小さくする
			ni = -n;
			mi = rs.digits.length - rs.length;
			if (mi > ni) {
				mi = ni;
			}
			m = rs.exponent - mi;
			rs.setExponent(m);
			setExponent(m);
		}
		// 減算処理
		m = 0;
		n = 0;
		while (n < digits.length) {
			if (n < length) {
				m += digits[n];
			}
			if (n < rs.length) {
				m -= rs.digits[n];
			} else if (m == 0) {
				digits[n] = 0;
				break;
			}
			if (m >= 0) {
				// 上位から続く正の値の場合は、そのまま保存
				digits[n] = m;
				m = 0;
			} else {
				digits[n] = m + BASE_VALUE;
				m = -1;
			}
			n++;
		}
		if (m == 0) {
			// 上位から続くゼロ値の場合
			if (length < n) {
				length = n;
			}
		} else {
			// 上位への借りが残る場合
			setExponent(exponent + 1);
			if (m >= 0) {
				digits[length] = m;
			} else {
				digits[length] = m + BASE_VALUE;
			}
			length++;
			result = false;
		}
		normalize();
		return result;
	}

	/**
	 * 乗算を行う。
	 * 
	 * @param value
	 *            乗数
	 * @return 戻り値は有効数字に収まる場合はtrue
	 */
	private boolean internalMul(FloatDecimal value) {
		boolean result = true;
		int m, n;
		// Schoolbook product into a twenty-limb scratch: each nonzero multiplier limb m at
		// position n adds m times this from limb n upward with a running carry, each step staying
		// near 10^8, well inside int. Exponents add and the sign is the exclusive-or of the signs.
		// [5000, 12] at -1 times [10] gives [0, 125, 0], normalized to [125] at 0, so 12.5 × 10 =
		// 125.
		FloatDecimal rs = new FloatDecimal();
		rs.init(BASE_VALUE_COUNT2);
		// ビット位置を順次に移動しながら乗算を行う
		for (n = 0; n < value.length; n++) {
			if ((m = value.digits[n]) == 0) {
				continue;
			}
			int l = 0;
			for (int k = n; k < rs.digits.length; k++) {
				// 計算範囲は、桁位置により制限
				if (k - n < length) {
					l += rs.digits[k] + digits[k - n] * m;
				} else if (l == 0) {
					rs.digits[k] = 0;
					rs.length = k + 1;
					break;
				}
				rs.digits[k] = l % BASE_VALUE;
				l /= BASE_VALUE;
			}
		}
		// 符号補正
		rs.negative = (negative != value.negative);
		m = exponent + value.exponent;
		// 改めて桁数の最小化を行う
		rs.exponent = m;
		rs.normalize();
		n = rs.length - digits.length;
		if (n > 0) {
			rs.setExponent(rs.exponent + n);
			result = false;
		}
		copy(rs);
		return result;
	}

	/**
	 * ゼロのチェックを行う。
	 * 
	 * @param basePos
	 *            チェック範囲
	 * @return ゼロの場合は、true
	 */
	private boolean digitsIsZero(int basePos) {
		// Tests limbs basePos down to 0 inclusive; internalDiv passes the divisor length so the
		// remainder window's extra top limb is included.
		boolean result = true;
		// 除数ゼロ判定
		while (basePos >= 0) {
			if (digits[basePos--] != 0) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * 配列比較を行う。
	 * 
	 * @param value
	 *            比較対象
	 * @return 大きい場合は＋１、等しい場合はゼロ、小さい場合は－１
	 */
	private int compareDigits(FloatDecimal value) {
		// Compares the low value.length+1 limbs of this with value at the same positions, ignoring
		// exponents; a nonzero limb at index value.length makes this larger outright.
		// internalDiv's remainder window is one limb longer than the divisor.
		int result = 0;
		// オーバフロー判定
		int index = value.length;
		if (digits[index] > 0) {
			result = 1;
		} else {
			while (index-- > 0) {
				int p = digits[index];
				int q = value.digits[index];
				if (p < q) {
					result = -1;
					break;
				} else if (p > q) {
					result = 1;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 除算を行う。
	 * 
	 * @param value
	 *            除数、余りは自身に設定
	 * @param divLength
	 *            元の除数の桁数
	 * @return 除算された数を返す
	 */
	private int digitsDiv(FloatDecimal value, int divLength) {
		int result = 0;
		// Produces one quotient limb and leaves the remainder in this. A one-limb divisor divides
		// the two-limb window directly: 1·10000+0 over 3 gives 3333, remainder 1.
		if (value.length <= 1) {
			// １ワードのみの除算の場合
			int dst = value.digits[0];
			int src = digits[1] * BASE_VALUE + digits[0];
			result = src / dst;
			src %= dst;
			digits[0] = src % BASE_VALUE;
			digits[1] = src / BASE_VALUE;
		} else {
			int divValue;
			// The estimate divides the top two remainder limbs by the top divisor limb, plus one
			// when the original divisor had several limbs, so it never exceeds the true quotient;
			// its product with the divisor is subtracted until the estimate is zero.
			while (true) {
				divValue = value.digits[value.length - 1];
				int destValue = digits[value.length]
						* BASE_VALUE + digits[value.length - 1];
				if (divLength > 1) {
					divValue++;
				}
				int quotient = destValue / divValue;
				if (quotient == 0) {
					// 推測商がゼロとなる場合は、実値比較するしかない
					break;
				}
				result += quotient;
				// 推測商と除数の積を減算する
				int x = 0;
				int carry = 0;
				// Each limb subtracts the low part of the limb product and passes its high part,
				// plus borrows that bring the limb back to 0..9999, on to the next limb.
				for (int n = 0; n < this.digits.length; n++) {
					int work = x + digits[n];
					if (n < value.length) {
						destValue = value.digits[n] * quotient;
						work -= destValue % BASE_VALUE;
						carry = -(destValue / BASE_VALUE);
					} else if (work == 0) {
						digits[n] = 0;
						break;
					}
					if (work >= 0) {
						digits[n] = work;
						x = carry;
					} else {
						while (work < 0) {
							work += BASE_VALUE;
							carry--;
						}
						digits[n] = work;
						x = carry;
					}
				}
			}
			// 実値による推測商の補正
			while (compareDigits(value) >= 0) {
				int l = 0;
				for (int k = 0; k < this.digits.length; k++) {
					l += digits[k];
					if (k < value.length) {
						l -= value.digits[k];
					} else if (l == 0) {
						digits[k] = l;
						break;
					}
					if (l >= 0) {
						digits[k] = l;
						l = 0;
					} else {
						digits[k] = l + BASE_VALUE;
						l = -1;
					}
				}
				result++;
			}
		}
		return result;
	}

	/**
	 * 除算を行う。
	 * 
	 * @param divisor
	 *            除数、商は自身に設定
	 * @return 常にtrue
	 */
	private boolean internalDiv(FloatDecimal divisor) {
		boolean result = true;
		// 除数、被除数の桁数合わせ
		int n;
		// The dividend goes into a twenty-limb remainder; remainder and divisor copy are shifted
		// to equal lengths, one limb further when the remainder is smaller, so the first quotient
		// limb is nonzero. Limbs fill from index 9 down, with the remainder shifted up one limb
		// after each, until ten are made or the remainder is zero.
		FloatDecimal quotient = new FloatDecimal();
		FloatDecimal rest = new FloatDecimal();
		FloatDecimal rs = new FloatDecimal(divisor);
		rest.init(BASE_VALUE_COUNT2);
		rest.copy(this);
		int divLength = rs.length;
		n = rest.length - rs.length;
		if (n > 0) {
			rs.setExponent(rs.exponent - n);
		} else if (n < 0) {
			rest.setExponent(rest.exponent + n);
		}
		if (rest.compareDigits(rs) < 0) {
			rest.setExponent(rest.exponent - 1);
		}
		n = quotient.digits.length - 1;
		while (true) {
			if (rest.compareDigits(rs) >= 0) {
				int q = rest.digitsDiv(rs, divLength);
				quotient.digits[n] = q;
			}
			n--;
			if (n < 0) {
				break;
			}
			if (rest.digitsIsZero(rs.length)) {
				break;
			}
			rest.shiftDigits(-1);
		}
		quotient.length = quotient.digits.length;
		// 符号の補正
		quotient.negative = (rest.negative != rs.negative);
		// 改めて桁数の最小化を行う
		quotient.exponent = (rest.exponent - rs.exponent - quotient.length + 1);
		copy(quotient);
		normalize();
		return result;
	}

	private FloatDecimal max() {
		// Every limb becomes 9999 at exponent 255; min reuses this and sets the sign.
		length = digits.length;
		exponent = 255;
		negative = false;
		for (int i = 0; i < digits.length; i++) {
			digits[i] = BASE_VALUE - 1;
		}
		return this;
	}

	private FloatDecimal min() {
		max();
		negative = true;
		return this;
	}

	public boolean equals(Object obj) {
		// Equality is numeric, so "1.50" equals "1.5": both normalize to the same limbs.
		boolean result = false;
		if(obj instanceof FloatDecimal){
			FloatDecimal value = (FloatDecimal)obj;
		result = compareTo(value) == 0;
		}
		return result;
	}

	public int compareTo(Object obj) {
		return compareTo((FloatDecimal)obj);
	}
	
	public int compareTo(FloatDecimal value) {
		int result = 0;
		if (negative == value.negative) {
			// 符号が等号の場合は絶対値で比較、符号が負の場合は絶対値結果を符号補正
			result = absoluteCompare(value);
			if (this.negative) {
				result = -result;
			}
		} else if (negative) {
			// 絶対値と符号は反比例関係にあり
			result = -1;
		} else {
			result = 1;
		}
		return result;
	}

	public boolean isZero() {
		return length == 0;
	}

	public FloatDecimal negate() {
		FloatDecimal result;
		// Zero is returned unchanged since it has no signed form; other values are copied so this
		// stays as it is.
		if (length == 0) {
			// ゼロの符号変更を無視
			result = this;
		} else {
			result = new FloatDecimal(this);
			result.negative = !result.negative;
		}
		return result;
	}

	public FloatDecimal abs() {
		FloatDecimal result;
		if (!negative) {
			result = this;
		} else {
			result = new FloatDecimal(this);
			result.negative = false;
		}
		return result;
	}

	/**
	 * A zero operand returns the other operand object itself. With mixed signs the larger
	 * magnitude is copied and reduced by the smaller, keeping its sign: 3 + (-5) copies -5,
	 * subtracts 3, gives -2.
	 */
	public FloatDecimal add(FloatDecimal augend) {
		FloatDecimal result;
		if (this.length == 0) {
			result = augend;
		} else if (augend.length == 0) {
			result = this;
		} else {
			if (this.negative == augend.negative) {
				// 同符号加算
				result = new FloatDecimal(this);
				result.absoluteAdd(augend);
			} else {
				// 絶対値の大小比較を行う
				if (this.absoluteCompare(augend) >= 0) {
					// 絶対値の減算を行う
					result = new FloatDecimal(this);
					result.absoluteSub(augend);
				} else {
					// いったん値の順序を入れ替えてから、改めて減算処理を行う
					result = new FloatDecimal(augend);
					result.absoluteSub(this);
				}
			}
		}
		return result;
	}

	/**
	 * Mixed signs add magnitudes under this value's sign, so 3 - (-5) = 8. With equal signs and a
	 * smaller this, 3 - 5 computes 5 - 3 = 2 and returns -2.
	 */
	public FloatDecimal subtract(FloatDecimal subtrahend) {
		FloatDecimal result;
		if (this.length == 0) {
			result = subtrahend.negate();
		} else if (subtrahend.length == 0) {
			result = this;
		} else {
			if (this.negative != subtrahend.negative) {
				// 異符号加算
				result = new FloatDecimal(this);
				result.absoluteAdd(subtrahend);
			} else {
				// 絶対値の大小比較を行う
				if (this.absoluteCompare(subtrahend) >= 0) {
					// 絶対値の減算を行う
					result = new FloatDecimal(this);
					result.absoluteSub(subtrahend);
				} else {
					// いったん値の順序を入れ替えてから、改めて減算処理を行う
					FloatDecimal rs = new FloatDecimal(subtrahend);
					rs.absoluteSub(this);
					result = rs.negate();
				}
			}
		}
		return result;
	}

	public FloatDecimal multiply(FloatDecimal multiplicand) {
		FloatDecimal result;
		if (this.length == 0) {
			result = this;
		} else if (multiplicand.length == 0) {
			result = multiplicand;
		} else {
			result = new FloatDecimal(this);
			result.internalMul(multiplicand);
		}
		return result;
	}

	/**
	 * A zero divisor returns that divisor object; no exception is thrown.
	 */
	public FloatDecimal divide(FloatDecimal divisor) {
		FloatDecimal result;
		if (this.length == 0) {
			result = this;
		} else if (divisor.length == 0) {
			result = divisor;
		} else {
			result = new FloatDecimal(this);
			result.internalDiv(divisor);
		}
		return result;
	}

	/**
	 * setScale(0) drops fraction limbs, truncating toward zero: [5000, 12] at -1 becomes [12] at
	 * 0.
	 */
	public FloatDecimal rint() {
		FloatDecimal result;
		result = new FloatDecimal(this);
		result.setScale(0);
		return result;
	}

	public FloatDecimal round(int scale) {
		FloatDecimal result;
		// rs carries this value's sign, so the scaled value is non-negative before 0.5 is added
		// and the sign returns afterwards, rounding halves away from zero. round(-2) of -1.235: rs
		// = -100, 123.5 + 0.5 = 124, 124 / -100 = -1.24. round(2) of 1250: 12.5 + 0.5 = 13, times
		// 100 = 1300.
		FloatDecimal rs = new FloatDecimal(negative ? -1 : 1);
		int i = Math.abs(scale);
		// スケールにより、乗除数を設定
		while (i-- > 0)
			rs = rs.multiply(TEN_VALUE);
		if (scale <= 0) {
			result = this.multiply(rs).add(ROUNDING_VALUE);
			result = result.rint(); // 小数点以下はゼロにするので、整数にする
			result = result.divide(rs);
		} else {
			// 端数が四捨五入になるように、倍率設定
			result = this.divide(rs).add(ROUNDING_VALUE);
			result = result.rint(); // 小数点以下はゼロにするので、整数にする
			result = result.multiply(rs);
		}
		return result;
	}

	/**
	 * 倍率の設定を行う。
	 * 
	 * @param scale
	 *            設定倍率
	 */
	private void setScale(int scale) {
		// Nothing changes when no limb lies below 10^scale. Otherwise whole limbs go to
		// setExponent, which truncates, and a remaining power of ten signed like scale is
		// multiplied in or divided out; rint's scale 0 stops after setExponent.
		if (scale <= exponent * BASE_EXPONENT) {
			// 指定の対数が現在の値以下の場合
			return;
		}
		// 実数の設定
		if (setExponent(scale / BASE_EXPONENT) != 0) {
			return;
		}
		// 実数以外の部分の設定
		int i = Math.abs(scale) % BASE_EXPONENT;
		if (i != 0) {
			scale = Math.abs(scale) / scale;
			while (i != 0) {
				scale *= 10;
				i--;
			}
			if (scale > 1) {
				this.internalMul(new FloatDecimal(scale));
			} else if (scale < -1) {
				this.internalDiv(new FloatDecimal(-scale));
			}
		}
	}

	public static FloatDecimal valueOf(int value) {
		return new FloatDecimal(value);
	}

	public static FloatDecimal valueOf(long value) {
		return new FloatDecimal(value);
	}

	public static FloatDecimal valueOf(double value) {
		return new FloatDecimal(value);
	}

	public static FloatDecimal valueOf(String value) {
		return new FloatDecimal(value);
	}

	/**
	 * Top limb unpadded, lower limbs padded to four digits, then a decimal power: [5000] at -1
	 * prints as 5000e-4.
	 */
	public String toShortString() {
		StringBuilder buffer = new StringBuilder();
		if (length == 0) {
			buffer.append('0');
		} else {
			if (negative) {
				buffer.append('-');
			}
			// 前置ゼロの抑止処理
			int n = 1;
			for (int i = length - 1; i >= 0; i--) {
				String work = String.valueOf(digits[i]);
				// 前置ゼロを追加、有効数値は用いない
				for (int j = n - work.length(); j > 0; j--) {
					buffer.append('0');
				}
				buffer.append(work);
				n = BASE_EXPONENT;
			}
			if (exponent != 0) {
				buffer.append('e');
				buffer.append(String.valueOf(exponent * BASE_EXPONENT));
			}
		}
		return buffer.toString();
	}

	public String toString() {
		StringBuilder buffer = new StringBuilder();
		if (length == 0) {
			buffer.append('0');
		} else {
			if (negative) {
				buffer.append('-');
			}
			// 前置ゼロの抑止処理、及び小数点制御処理
			int n = 1;
			// nd counts limbs before the point; at zero or below the text starts with "0." plus
			// four zeros per missing limb.
			int nd = length + exponent;
			int i;
			if (nd <= 0) {
				// ０は常に先頭に追加
				buffer.append('0');
				// 小数点
				buffer.append('.');
				// 前置ゼロが必要な場合、補正数値を加算しることで対応
				i = -nd * BASE_EXPONENT;
				while (i > 0) {
					buffer.append('0');
					i--;
				}
				n = BASE_EXPONENT;
			}
			for (i = length - 1; i >= 0; i--) {
				String work = String.valueOf(digits[i]);
				// 前置ゼロを追加、有効数値は用いない
				for (int j = n - work.length(); j > 0; j--) {
					buffer.append('0');
				}
				buffer.append(work);
				// 小数点判定
				nd--;
				// The point follows the limb where nd reaches zero, only if lower limbs follow;
				// 12.5 is written 12.5000 here.
				if (nd == 0 && i > 0) {
					// 小数点
					buffer.append('.');
				}
				// 他は通常の補正数値で処理
				n = BASE_EXPONENT;
			}
			if (exponent > 0) {
				// 後置ゼロの出力
				i = exponent * BASE_EXPONENT;
				while (i > 0) {
					buffer.append('0');
					i--;
				}
			} else if (exponent < 0) {
				// 後置ゼロの抑止処理
				i = buffer.length();
				while (i-- > 0) {
					char ch = buffer.charAt(i);
					if (ch != '0') {
						if (ch != '.') {
							i++;
						}
						buffer.setLength(i);
						break;
					}
				}
			}
		}
		return buffer.toString();
	}

	public byte byteValue() {
		return (byte) longValue();
	}

	public short shortValue() {
		return (short) longValue();
	}

	public int intValue() {
		return (int) longValue();
	}

	public long longValue() {
		// Each Number conversion parses toString output; byte, short and int narrow the long.
		return NumberString.toLong(toString());
	}

	public float floatValue() {
		return (float) doubleValue();
	}

	public double doubleValue() {
		return NumberString.toDouble(toString());
	}

	public void writeValue(DataOutput output) throws IOException {
		// Writes array size, sign, exponent and used-limb count, then each limb as 16 bits;
		// readValue reads them in this order. The exponent passes through one byte, so only -128
		// to 127 read back unchanged.
		output.writeByte(digits.length);
		output.writeBoolean(negative);
		output.writeByte(exponent);
		output.writeByte(length);
		for (int i = 0; i < length; i++) {
			output.writeShort(digits[i]);
		}
	}

	public void readValue(DataInput input) throws IOException {
		// init zeroes the resized array first, so limbs above length read as zero.
		init(input.readUnsignedByte());
		negative = input.readBoolean();
		exponent = input.readByte();
		length = input.readUnsignedByte();
		for (int i = 0; i < length; i++) {
			digits[i] = input.readUnsignedShort();
		}
	}
}
