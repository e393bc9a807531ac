/*
 * Formats measurements as fixed-width digit strings for the driver's output. Dot2mm scales a ratio
 * to tenths of a millimetre, and the setZeroSup overloads zero-pad the result to a fixed number of
 * digits, either truncating or keeping extra digits.
 */
package jp.co.cybelio.vfreport;

class VfrTECB474Driver extends TECB474Driver {
	public final static double INCH = 25.4;

	public VfrTECB474Driver(VfrSpooler spooler, String PDL) {
		super(spooler, PDL);
	}

	/**
	 * Scales x/y by 25.4 and 10 and rounds; for example, x=300, y=300 gives 254.
	 */
	public double Dot2mm(int x, int y) {
		return Math.round(((double) x / y) * INCH * 10);
	}

	/**
	 * Left-pads to maxKeta digits and keeps only the leading maxKeta characters when the value is
	 * longer. For example, 254 with 4 gives "0254", and 12345 with 4 gives "1234".
	 */
	public String setZeroSup(double dnum, int maxKeta) {

		String s = Integer.toString((int) dnum);
		while (maxKeta >= (s.length() + 1)) {
			s = ('0' + s);
		}
		if (s.length() > maxKeta) {
			s = s.substring(0, maxKeta);
			if (s == "0" && maxKeta == 1) {
				s = "1"; //0は出さない
			}
		}
		return s;
	}

	/**
	 * Pads but never truncates; maxKeta 0 yields an empty string.
	 */
	public String setZeroSup(int num, int maxKeta) {
		String s = Integer.toString(num);
		while (s.length() < maxKeta) {
			s = ('0' + s);
		}
		if (maxKeta == 0) {
			s = "";
		}
		return s;
	}

	public String set4or5keta(int x, int y, int digit) {
		double dnum = Dot2mm(x, y);
		if (dnum < 0) {
			dnum = 0.00;
		}

		int maxKeta;
		// Five digits are used only for values of at least 10000 with digit 3.
		if (dnum >= 10000.0d && digit == 3) {
			maxKeta = 5; //桁:0-99999
		} else {
			maxKeta = 4; //桁:0-9999
		}

		return setZeroSup(dnum, maxKeta);
	}

	public String set4keta(int x, int y) {
		double dnum = Dot2mm(x, y);
		if (dnum < 0) {
			dnum = 0.00;
		}
		int maxKeta = 4; //桁:0-9999

		return setZeroSup(dnum, maxKeta);
	}

	public String set3keta(int x, int y) {
		double dnum = Dot2mm(x, y);
		int maxKeta = 3; //桁:0-999
		return setZeroSup(dnum, maxKeta);
	}

	public String set4keta_mm(double x) {
		double dnum = (int) (x * 10);
		int maxKeta = 4; //桁:0-9999
		return setZeroSup(dnum, maxKeta);
	}

	public String set5keta_mm(double x) {
		double dnum = (int) (x * 10);
		int maxKeta = 5; //桁:0-99999
		return setZeroSup(dnum, maxKeta);
	}

}
