/*
 * Converts lengths between units and device resolutions, always returning integers: dpi-to-dpi
 * rescaling, 1/720-inch values to dots, millimetres to dots, plus a division helper. The methods
 * are stateless, and rounding differs per method: round (half away from zero), floor or
 * truncation.
 */
package jp.co.cybelio.vfreport;

public final class UnitConverter {
	public final static String cvsid = "$Revision: 5.0 $";

	/* インチ当りの分解能を変換 */
	public static int convertDpi(int val, int srcDpi, int dstDpi) {
		// Equal resolutions return val unchanged; otherwise 300 at 240 dpi becomes round(300 / 240
		// * 360) = 450 at 360 dpi.
		if (srcDpi != dstDpi)
			return round((double) val / (double) srcDpi * (double) dstDpi);
		return val;
	}

	/* 1/720インチ単位をキャラクタ単位(インチ当りdpi分解能)に変換 */
	public static int pointToDpi(int value, int dpi, int height_base) {
		// Known resolutions go to dedicated methods and others use value * dpi / 720. In every
		// branch height_base 0 halves the result: 720 at 240 dpi gives 240, or 120 when
		// height_base is 0.
		switch (dpi) {
		case 120:
			return pointTo120dpi(value, height_base);
		case 160:
			return pointTo160dpi(value, height_base);
		case 180:
			return pointTo180dpi(value, height_base);
		case 240:
			return pointTo240dpi(value, height_base);
		case 300:
			return pointTo300dpi(value, height_base);
		case 400:
			return pointTo400dpi(value, height_base);
		default: {
			double ddot = ((double) value * dpi) / (double) 720;
			if (height_base == 0)
				ddot = ddot / 2;
			int idot = (ddot > (int) ddot) ? (int) ddot + 1 : (int) ddot;
			return (ddot > idot) ? idot : (int) ddot;
		}
		}
	}

	public static int pointTo400dpi(int value, int height_base) {
		if (height_base != 0)
			return (int) Math.floor(value * (double) 400 / (double) 720);
		else
			return (int) Math.floor(value * (double) 400 / (double) 1440);
	}

	public static int pointTo240dpi(int value, int height_base) {
		if (height_base == 0)
			return (int) Math.floor(value / (double) 6);
		else
			return (int) Math.floor(value / (double) 3);
	}

	public static int pointTo300dpi(int value, int height_base) {
		double ddot = (value * (double) 300) / (double) 720;
		if (height_base == 0)
			ddot = ddot / 2;
		int idot = (ddot > (int) ddot) ? (int) ddot + 1 : (int) ddot;
		return (ddot > idot) ? idot : (int) ddot;
	}

	public static int pointTo180dpi(int value, int height_base) {
		// 720 / 4 = 180 dots; the 120 and 160 dpi methods use 1/6 and 2/9 the same way.
		double ddot = (value * (double) 1) / (double) 4;
		if (height_base == 0)
			ddot = ddot / 2;
		int idot = (int) ddot + 1;
		return (ddot > idot) ? idot : (int) ddot;
	}

	public static int pointTo160dpi(int value, int height_base) {
		double ddot = (value * (double) 2) / (double) 9;
		if (height_base == 0)
			ddot = ddot / 2;
		int idot = (int) ddot + 1;
		return (ddot > idot) ? idot : (int) ddot;
	}

	public static int pointTo120dpi(int value, int height_base) {
		double ddot = (value * (double) 1) / (double) 6;
		if (height_base == 0)
			ddot = ddot / 2;
		int idot = (int) ddot + 1;
		return (ddot > idot) ? idot : (int) ddot;
	}

	public static int mmToDpi(double mm, int dpi) {
		return mmToDpi(mm, dpi, true);
	}

	public static int mmToDpi(double mm, int dpi, boolean roundF) {
		// 25.4 mm per inch: 10 mm at 300 dpi is 118.11, giving 118 either way; with roundF false
		// the fraction is truncated toward zero.
		return roundF ? round(mm / 25.4 * (double) dpi) : //
				(int) (mm / 25.4 * (double) dpi);
	}
	
	/* 1/10mm単位をキャラクタ単位(インチ当りdpi分解能)に変換 */
	public static int _mmToDpi(double mm, int dpi) {
		return _mmToDpi(mm, dpi, false);
	}
	
	public static int _mmToDpi(double mm, int dpi, boolean roundF) {
		// Divides by 254, so mm counts tenths of a millimetre: 100 at 300 dpi is 118.11 dots,
		// truncated by default.
		return roundF ? round(mm/254.0*(double)dpi) : //
				(int)(mm/254.0*(double)dpi);
	}

	/*
	 * 四捨五入
	 */
	private static int round(double num) {
		// Half away from zero: 2.5 gives 3 and -2.5 gives -3.
		int n = (num < 0) ? (int) Math.ceil(num - 0.5) : (int) Math
				.floor(num + 0.5);
		return n;
	}

	/*
	 * flag≠0: 商の小数部を10万倍したもの, flag＝0: 商の整数部
	 */
	public static long div2(int num1, int num2, int flag) {
		long retVal = 0;
		// A zero divisor returns 0 for either flag. 7 / 2 = 3.5 returns 3 with flag 0 and 50000
		// otherwise; -7 / 2 returns -4 and -50000, since the whole part is floored but the
		// fraction keeps its sign.
		if (num2 != 0) {
			double div = (double) num1 / (double) num2;
			if (flag != 0)
				retVal = (long) Math.floor((div - (long) div) * 100000);
			else
				retVal = (long) Math.floor(div);
		}
		return retVal;
	}
}
