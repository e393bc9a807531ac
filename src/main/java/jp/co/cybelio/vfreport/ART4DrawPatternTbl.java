package jp.co.cybelio.vfreport;

class ART4DrawPatternTbl {

	/*!  @brief  Table of pattern data  */
	private static final int[][] patternTbl = {
	//	{original pattern number, converted pattern number}
		{0x02, 0x11},
		{0x03, 0x14},
		{0x04, 0x16},
		{0x05, 0x07},
		{0x06, 0x03},
		{0x07, 0x18},
		{0x12, 0x10},
		{0x13, 0x13},
		{0x14, 0x15},
		{0x15, 0x06},
		{0x16, 0x02},
		{0x17, 0x1d},
	};
	
	/**
	 * Only the first match is used; any unknown pattern number returns 0, so 0 must never be a
	 * valid converted number.
	 */
	public static int getPatternNo(int orgPatternNo) {
		int dstPatternNo = 0;
		for ( int i=0; i<patternTbl.length && dstPatternNo==0; i++ ) {
			if ( patternTbl[i][0] == orgPatternNo ) {
				dstPatternNo = patternTbl[i][1];
			}
		}
		return dstPatternNo;		// 0 when cannot match
	}

}
