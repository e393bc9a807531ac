/*
 * Builds small lookup tables once, when the object is constructed, and reads them back by index to
 * work out per-corner geometry. The tables hold unit direction vectors, corner side offsets,
 * right-angle steps and one bit per corner. getShiftValue turns a side entry into a +1 or -1 sign,
 * and isCornerred tests a corner's bit in a mask the caller supplies.
 */
package jp.co.cybelio.vfreport;

class PCL5CornerTuneTbl {
	// 90度ずつ回転する単位ベクトル
	// (1,0),(0,1),(-1,0),(0,-1),(1,0)
	private int tuneTbl[][];

	// 角ごとの辺の値
	// (0,0),(1,0),(1,1),(0,1)
	private int sideTbl[][];
	// { 0,90,180,270 }の繰り返し
	private int angleTbl[];

	/**
	 * Corners 0 and 1 map to bits 0x1 and 0x2, but corner 2 maps to 0x8 and corner 3 maps to 0x4.
	 */
	private int ckbitTbl[];
	public PCL5CornerTuneTbl() {
		 initTuneTbl();
		 initSideTbl();
		 initAngleTbl();
		 initCkbitTbl();
	}
	private void initTuneTbl() {
		if (tuneTbl == null) {
			tuneTbl = new int[5][2];
			int v0 = 1;
			int v1 = 0;
			for (int i = 0; i < 5; i++) {
				tuneTbl[i][0] = v0;
				tuneTbl[i][1] = v1;
				// Rotates the previous vector by 90 degrees, so (x,y) becomes (-y,x); for example,
				// (1,0) becomes (0,1).
				v0 = -tuneTbl[i][1];
				v1 = tuneTbl[i][0];
			}
		}
	}
	private void initSideTbl() {
		if (sideTbl == null) {
			sideTbl = new int[4][2];
			int v[] = new int[2];
			for (int i = 0; i < 2; i++) {
				v[i] = 0;
			}
			int i = 0;
			for (int k = 0; k < 4; k++) {
				for (int j = 0; j < 2; j++) {
					sideTbl[k][j] = v[j];
				}
				v[i] = 1 - v[i];
				i = 1 - i;
			}
		}
	}
	private void initAngleTbl() {
		if (angleTbl == null) {
			angleTbl = new int[8];
			for (int i = 0; i < 8; i++) {
				angleTbl[i] = 90 * (i % 4);
			}
		}
	}
	private void initCkbitTbl() {
		if (ckbitTbl == null) {
			ckbitTbl = new int[4];
			ckbitTbl[0] = 0x1;
			ckbitTbl[1] = 0x2;
			ckbitTbl[2] = 0x8;
			ckbitTbl[3] = 0x4;
		}
	}
	public int getTuneValue(int x, int y) {
		return tuneTbl[x][y];
	}
	public int getSideValue(int x, int y) {
		return sideTbl[x][y];
	}
	public int getAngleValue(int x) {
		return angleTbl[x];
	}
	public int getShiftValue(int cornId, int sideId) {
		// A side value of 0 gives +1 and a side value of 1 gives -1; for example, corner 2, side 0
		// reads 1 and gives -1.
		return 1 - getSideValue(cornId, sideId) * 2;
	}
	/**
	 * 指定された角が丸められるかどうか
	 * @param cornId 角の番号 (0〜3)
	 * @param ckbit 丸める角のビットの組み合わせ
	 **/
	public boolean isCornerred(int cornId, int ckbit) {
		// Bits for other corners in ckbit are ignored, and a cornId outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException.
		return ((ckbit & ckbitTbl[cornId]) != 0);
	}
}
