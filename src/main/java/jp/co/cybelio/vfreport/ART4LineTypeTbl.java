/*
 * Builds seven fixed dash patterns as line types 0 to 6 and sends them to a driver, then up to six
 * caller patterns as types 7 to 12. The written flag lets ART4Driver.startPage send these
 * definitions only once.
 */
package jp.co.cybelio.vfreport;

class ART4LineTypeTbl {
	private ART4LineType[] linePtnTbl;
	private boolean written;

	public ART4LineTypeTbl(){
		linePtnTbl = new ART4LineType[7];
		linePtnTbl[0] = new ART4LineType(0);
		linePtnTbl[1] = new ART4LineType(1);
		// Each pattern alternates drawn and blank lengths in base units, which are multiplied by
		// unitSize once, at the first output, e.g. 10 and 5 with unitSize 720 become 7200 and
		// 3600.
		linePtnTbl[1].addRealLength(0, 10);
		linePtnTbl[1].addImaginaryLength(0, 5);
		linePtnTbl[2] = new ART4LineType(1);
		linePtnTbl[2].addRealLength(0, 8);
		linePtnTbl[2].addImaginaryLength(0, 8);
		linePtnTbl[3] = new ART4LineType(1);
		linePtnTbl[3].addRealLength(0, 10);
		linePtnTbl[3].addImaginaryLength(0, 8);
		linePtnTbl[4] = new ART4LineType(2);
		linePtnTbl[4].addRealLength(0, 40);
		linePtnTbl[4].addImaginaryLength(0, 6);
		linePtnTbl[4].addRealLength(1, 6);
		linePtnTbl[4].addImaginaryLength(1, 6);
		linePtnTbl[5] = new ART4LineType(3);
		linePtnTbl[5].addRealLength(0, 40);
		linePtnTbl[5].addImaginaryLength(0, 6);
		linePtnTbl[5].addRealLength(1, 6);
		linePtnTbl[5].addImaginaryLength(1, 6);
		linePtnTbl[5].addRealLength(2, 6);
		linePtnTbl[5].addImaginaryLength(2, 6);
		linePtnTbl[6] = new ART4LineType(1);
		linePtnTbl[6].addRealLength(0, 15);
		linePtnTbl[6].addImaginaryLength(0, 10);

		written = false;
	}

	public void output(ART4PrimitiveDriver drv, int unitSize, int[][] lineType){
		for (int lp = 0; lp < 7; lp++) {
			linePtnTbl[lp].output(drv, lp, unitSize);
		}
		// Rows 0 to 5 of lineType become types 7 to 12 and are passed without unitSize scaling.
		// lineType needs at least six rows, and a row of length 0 or 1 is skipped.
		for (int lp = 0; lp < 6; lp++) {
			int [] source = lineType[lp];
			if (source.length > 1) {
				drv.defineLineType(7 + lp, source.length, source);
			}
		}
		written = true;
	}

	public boolean isWritten(){
		return written;
	}

}
