package jp.co.cybelio.vfreport;

/**
 * Image patterns of the MO:DCA driver, one bit per dot, rows padded to whole bytes, at the
 * driver's 240 dpi.
 */
class MODCADef {

	/**
	 * Line kind patterns, [dir][kind]: dir 0 is a horizontal tile 48 dots wide and 1 high, dir 1
	 * a vertical tile 1 wide and 48 high. Kinds: 0 solid, 1 to 3 broken, 4 dash-dot, 5
	 * dash-dot-dot.
	 */
	static final byte[][][] LINETYPEPATTERN_TABLE;

	/** Top-left corner of a 5 mm rounded corner, 48x48 dots, 1 dot wide. */
	static final byte[] CORNERIAMGE_5MM1DOT_LT;

	/** Top-left corner of a 5 mm cut corner, 48x48 dots, 1 dot wide. */
	static final byte[] CORNERIAMGE_5MM1DOT_LT_CUT;

	static {
		// on/off run lengths in dots, each adding up to a divisor of 48
		int[][] runs = { { 48, 0 }, { 6, 6 }, { 4, 4 }, { 4, 8 }, { 24, 8, 8, 8 },
				{ 24, 6, 3, 6, 3, 6 } };
		LINETYPEPATTERN_TABLE = new byte[2][runs.length][];
		for (int k = 0; k < runs.length; k++) {
			byte[] h = new byte[6];
			byte[] v = new byte[48];
			int x = 0;
			// The run list repeats until all 48 dots are done; {6, 6} goes round four times.
			while (x < 48) {
				for (int r = 0; r < runs[k].length && x < 48; r++) {
					for (int n = 0; n < runs[k][r] && x < 48; n++, x++) {
						if (r % 2 == 0) {
							// Bit 7 is the leftmost dot, so dot 10 lands in byte 1 under mask
							// 0x20.
							h[x / 8] |= (byte) (0x80 >> (x % 8));
							v[x] = (byte) 0x80;
						}
					}
				}
			}
			LINETYPEPATTERN_TABLE[0][k] = h;
			LINETYPEPATTERN_TABLE[1][k] = v;
		}

		CORNERIAMGE_5MM1DOT_LT = new byte[6 * 48];
		CORNERIAMGE_5MM1DOT_LT_CUT = new byte[6 * 48];
		for (int i = 0; i < 48; i++) {
			// quarter circle of radius 47 around (47, 47), plotted along both axes so the
			// arc has no gaps
			int d = (int) Math.round(47 - Math.sqrt(47.0 * 47.0 - (47 - i) * (47 - i)));
			// i = 0 gives d = 47 and i = 47 gives d = 0, so the arc joins (0, 47) to (47, 0).
			setDot(CORNERIAMGE_5MM1DOT_LT, i, d);
			setDot(CORNERIAMGE_5MM1DOT_LT, d, i);
			// straight cut from (0, 47) to (47, 0)
			setDot(CORNERIAMGE_5MM1DOT_LT_CUT, i, 47 - i);
		}
	}

	private static void setDot(byte[] image, int x, int y) {
		// Rows are six bytes of 48 dots, so dot (x, y) lies in byte y * 6 + x / 8.
		image[y * 6 + x / 8] |= (byte) (0x80 >> (x % 8));
	}
}
