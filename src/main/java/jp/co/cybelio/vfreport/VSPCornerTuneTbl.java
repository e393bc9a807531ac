/*
 * Precomputed lookup tables for the four corners of a box, built once by the constructor and read
 * through getters that do no bounds checks, so an out-of-range index throws
 * ArrayIndexOutOfBoundsException.
 */
package jp.co.cybelio.vfreport;

class VSPCornerTuneTbl {
	private int[][] tuneTbl;

	private int[][] sideTbl;

	private int[] angleTbl;

	private int[] ckbitTbl;

	public VSPCornerTuneTbl() {
		initTuneTbl();
		initSideTbl();
		initAngleTbl();
		initCkbitTbl();
	}

	private void initTuneTbl() {
		if (tuneTbl == null) {
			tuneTbl = new int[5][2];
			// Each row is the previous one rotated a quarter turn, (x, y) to (-y, x): (1,0),
			// (0,1), (-1,0), (0,-1), then (1,0) again in row 4.
			int x = 1;
			int y = 0;
			int i;
			for (i = 0; i < tuneTbl.length; i++) {
				tuneTbl[i][0] = x;
				tuneTbl[i][1] = y;
				x = -tuneTbl[i][1];
				y = tuneTbl[i][0];
			}
		}
	}

	private void initSideTbl() {
		if (sideTbl == null) {
			sideTbl = new int[4][2];
			int[] sideXY = new int[2];
			for (int i = 0; i < sideXY.length; i++) {
				sideXY[i] = 0;
			}

			// Flipping x and y in turn walks the unit square, giving rows (0,0), (1,0), (1,1),
			// (0,1).
			int cnt = 0;
			for (int i = 0; i < sideTbl.length; i++) {
				for (int j = 0; j < 2; j++) {
					sideTbl[i][j] = sideXY[j];
				}
				sideXY[cnt] = 1 - sideXY[cnt];
				cnt = 1 - cnt;
			}
		}
	}

	private void initAngleTbl() {
		if (angleTbl == null) {
			angleTbl = new int[8];
			for (int j = 0; j < angleTbl.length; j++) {
				// Yields 0, 270, 180, 90, repeated for j 4 to 7.
				angleTbl[j] = 90 * ((8 - j) % 4);
			}
		}
	}

	private void initCkbitTbl() {
		if (ckbitTbl == null) {
			ckbitTbl = new int[4];
			// One status bit per corner index; indices 2 and 3 use 8 and 4.
			ckbitTbl[0] = 1;
			ckbitTbl[1] = 2;
			ckbitTbl[2] = 8;
			ckbitTbl[3] = 4;
		}
	}

	public int getTuneValue(int index0, int index1) {
		int retVal = tuneTbl[index0][index1];
		return retVal;
	}

	public int getSideValue(int index0, int index1) {
		int retVal = sideTbl[index0][index1];
		return retVal;
	}

	public int getAngleValue(int index) {
		int retVal = angleTbl[index];
		return retVal;
	}

	public int getShiftValue(int index0, int index1) {
		// Maps side 0 to 1 and side 1 to -1.
		int retVal = 1 - 2 * getSideValue(index0, index1);
		return retVal;
	}

	public boolean isCornerred(int index, int status) {
		boolean retVal = ((status & ckbitTbl[index]) != 0);
		return retVal;
	}

	/*
	 * 罫線要素数算出(FNP用) N加算すると枠線要素数、N+1の要素数になる
	 */
	public int countBoxElement_FNP(int face, int minLwState, int maxLwState) {
		int retNum = 0;

		// Each corner adds 1, or 2 when its bit is set in face and a line-width state is nonzero
		// (only corner 0 gets 2 when just maxLwState is nonzero); one more is added at the end.
		// Face 0 gives 5; face 15 with minLwState 1 gives 9.
		for (int cornertype = 0; cornertype < 4; cornertype++) {
			if (isCornerred(cornertype, face)) {
				// 線幅が1のとき
				if (minLwState == 0 && maxLwState == 0) {
					retNum++;
				} else if (minLwState != 0) {
					for (int j = 1; j >= 0; j--)
						retNum++;
				} else {
					if (cornertype == 0)
						retNum++;
					retNum++;
				}
			} else {
				retNum++;
			}
		}
		retNum++;
		return retNum;
	}
}
