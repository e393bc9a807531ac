/*
 * Builds four small lookup tables once, at construction, and reads them back through index
 * getters: unit direction vectors, corner side pairs, right-angle degrees and one check bit per
 * corner. Each init method fills its table only while that table is still null. getShiftValue
 * turns a side entry of 0 or 1 into +1 or -1. isCornerred tests a caller's bit mask against the
 * bit assigned to a corner index.
 */
package jp.co.cybelio.vfreport;

class ART4CornerTuneTbl {
	
	private int[][] tuneTbl;	//  shift coordinate
	private int[][] sideTbl;	//  direction of Offset 
	private int[] angleTbl;		//  offset angle
	private int[] ckbitTbl;		//  check bit
	
	public ART4CornerTuneTbl() {
		init();
	}
	
	//  Unit vectors, each rotated by 90 degrees from the previous one
	private void initTuneTbl() {
		if ( tuneTbl==null) {
			tuneTbl = new int[5][2];
			int nextCol = 1;
			int nextRow = 0;
			
			// Each step rotates (col,row) by 90 degrees, giving (1,0),(0,1),(-1,0),(0,-1) and then
			// (1,0) again in the fifth row.
			for ( int i=0; i<tuneTbl.length; i++ ) {
				tuneTbl[i][0] = nextCol;
				tuneTbl[i][1] = nextRow;
				nextCol = -tuneTbl[i][1];
				nextRow =  tuneTbl[i][0];
			}
		}
		
	}


	
	
	// Angle in degree (0/90/180/270, repeated twice)
	private void initAngleTbl() {
		if ( angleTbl==null) {
			angleTbl = new int[2*4];
			for (int i=0; i<angleTbl.length; i++ ) {
				angleTbl[i] = 90 * (i%4);
			}
		}			
	}
	
	
	// (row,col) = (0,0),(1,0),(1,1),(0,1)

	private void initSideTbl() {
		if ( sideTbl==null) {
			sideTbl = new int[4][2];
			int[] tbl = new int[2];
			for ( int i=0; i<2; i++ ) {
				tbl[i] = 0;
			}
			// lp1 alternates 0,1,0,1, so after each row is copied exactly one coordinate of tbl
			// flips, alternating between column 0 and column 1.
			for ( int lp1=0,cnt=0; cnt<sideTbl.length; lp1=1-lp1,cnt++ ) {
				for ( int lp2=0; lp2<2; lp2++ ) {
					sideTbl[cnt][lp2] = tbl[lp2];
				}
				tbl[lp1] = 1 - tbl[lp1];
			}
		}
	}
	

	private void initCkbitTbl() {
		if ( ckbitTbl==null ) {
			ckbitTbl = new int[4];
			ckbitTbl[0] = 0x01;   // [0][0] upper-left    0x01  0x02
			ckbitTbl[1] = 0x02;   // [0][1] upper-right     +     +
			ckbitTbl[2] = 0x08;   // [1][1] lower-right     +     +
			ckbitTbl[3] = 0x04;   // [1][0] lower-left    0x04  0x08
		}
	}

	
	private void init() {
		initTuneTbl();
		initSideTbl();
		initAngleTbl();
		initCkbitTbl();
	}
	
	
	public int getTuneValue(int row, int col) {
		return tuneTbl[row][col];
	}
	
	
	public int getSideValue(int row, int col) {
		return sideTbl[row][col];
	}
	
	
	public int getAngleValue(int idx) {
		return angleTbl[idx];
	}
	
	
	public int getShiftValue(int row, int col) {
		// Side 0 maps to +1 and side 1 maps to -1.
		return (1-2*getSideValue(row,col));
	}
	
	
	public boolean isCornerred(int idx, int checkData) {
		// An idx outside 0..3 throws ArrayIndexOutOfBoundsException.
		if ( ( checkData & ckbitTbl[idx]) != 0 ) {
			return true;
		} else {
			return false;
		}
	}
	
}
