/*
 * Maps report-level codes onto LIPS3Driver calls through lookup tables. Paper size and orientation
 * become a page-format value, and small codes become raster modes, line kinds, line-end styles and
 * fill patterns. A duplex code combined with the pitch becomes a binding position. Out-of-range
 * codes fall back to index or value 0, except the fill-pattern code, which must already be in
 * 0–23.
 */
package jp.co.cybelio.vfreport;

class VfrLIPS3Driver extends LIPS3Driver {

	//用紙サイズの定義設定Map
	protected static int[][] fPaperTable = new int[][] {
		{18, 16,
			14, 12,
			26, 24,
			0, 14,
		},

		{19, 17,
			15, 13,
			27, 25,
			0, 15
		}
	};


	/**
	 * vfrRegisterLinePattern registers this as line pattern -10, and fLineKindTable row 2 selects
	 * that id.
	 */
	protected static byte[] fCustomLine1Table = new byte[]{
		   -4,31,-125,-16,127,15,-63,-8,63,15,-32
		};

	/**
	 * Registered as line pattern -11, which fLineKindTable row 3 selects.
	 */
	protected static byte[] fCustomLine2Table = new byte[]{
			 (byte)0xfc,0x00
		};

	//Masking役をする
	protected static int[] fRasterModeTable = new int[]{
		0,	//SET
		1,	//OR
		0,	//NULL
		-1,	//OUTLINE Mask
		-3	//OUTLINE Path
		
	};
	
	//線種指定テーブル
	protected static int[][] fLineKindTable = new int[][]{
		{0, 			0x00			},
		{-1, 			0x00			},
		{-10, 			0x00			},
		{-11, 			0x00			},

		{3, 			0x02			},
		{4, 			0x02			}
	};
	
	/**
	 * An identity map for styles 0–2; vfrSetLineTerminatingStyle sends any other value as 0.
	 */
	protected static int[] fLineTerminatingStyleTable = new int[]{
		0,
		1,
		2
	};
	

	public static int DEFAULT_CASSETTE = 0;
	
	protected static int GRAYSCALE_ENTRY_NUMBER = -11;


	public VfrLIPS3Driver( VfrSpooler aSpooler ) {
		super( aSpooler );
	}
	
	public void vfrSelectPageFormat( int aPaperSize, int aOrientation ) {

		// fPaperTable rows are paper sizes 0 and 1, and its columns are orientations 0–7: paper 1
		// with orientation 2 gives 15. Orientation 6 is skipped and stays 0, as do other paper
		// sizes and orientations outside 0–7.
		int tMappingValue = 0;
		if ( aPaperSize == 0 || aPaperSize == 1 ) {
			if ( aOrientation >= 0 && aOrientation <= 7 ) {
				if ( aOrientation != 6 ) {
					tMappingValue = fPaperTable[ aPaperSize ][ aOrientation ];
				}
			}
			super.selectPageFormat( tMappingValue, 0, 0 );
		} else {
			super.selectPageFormat( 0, 0, 0 );
		}
	}


	public void vfrSelectPageOrientation( int aOrientaion ) {
		// Only 0 passes through; every other value becomes -1.
		setPageOrientation( (aOrientaion == 0) ? 0 : -1 );
	}
	

	//共通 >> 線種 >> 任意線1
	//共通 >> 線種 >> 任意線2
	public void vfrRegisterLinePattern() {
		registerLinePattern(-10,fCustomLine1Table);
		registerLinePattern(-11,fCustomLine2Table);
	}

	//範囲外は0とする
	public void vfrSetRasterMode(int aMaskValue) {
		int tMaskValue = 0;
		if ( ( aMaskValue >= 0 ) && ( aMaskValue <= 4 ) ) {
			tMaskValue = fRasterModeTable[aMaskValue];
		}
		setRasterMode(tMaskValue);
	}



	public void vfrSelectLineKind(int aLineKind) {
		// Each row holds the kind value and its second argument: kind 4 sends 3 with 0x02.
		if ( (aLineKind < 0) || (aLineKind > 5) ) {
			aLineKind = 0;
		}
		selectLineKind( fLineKindTable[aLineKind][0],
							  fLineKindTable[aLineKind][1]);
	}


	public void vfrSetLineTerminatingStyle(int aLineTerminatingStyle) {
		if ( (aLineTerminatingStyle < 0) || (aLineTerminatingStyle > 2) ) {
			aLineTerminatingStyle = 0;
		}
		setLineTerminatingStyle(fLineTerminatingStyleTable[aLineTerminatingStyle]);
	}

	
	//配色パターン
	public void vfrSetPaintFillPattern2( int aPatternCode, int aColorMask ) {
		// The table is rebuilt on every call. aPatternCode is a 0-based row index 0–23, so the row
		// labelled pattern 1 is code 0. Each row gives the pattern id, repeat and duplicate mode,
		// and the shift is always 0.
		int[][] tPatternTable = new int[][] {
		   //Pattern	 Repeat  DuplicateMode
		   {         0,	0,			0	},	//塗りパターン1
		   {         1,	0,			0	},	//塗りパターン2
		   {       -36,	1,			0	},	//塗りパターン3
		   {       -36,	0,			0	},	//塗りパターン4
		   {       -44,	0,			0	},	//塗りパターン5
		   {       -39,	0,			0	},	//塗りパターン6
		   {       -39,	0,			1	},	//塗りパターン7
		   {       -46,	0,			0	},	//塗りパターン8
		   {       -38,	0,			0	},	//塗りパターン9
		   {         9,	0,			0	},	//塗りパターン10
		   {        10,	0,			0	},	//塗りパターン11
		   {        11,	0,			0	},	//塗りパターン12
		   {        12,	0,			0	},	//塗りパターン13
		   {        13,	0,			0	},	//塗りパターン14
		   {        14,	0,			0	},	//塗りパターン15
		   {        15,	0,			0	},	//塗りパターン16
		   {        16,	0,			0	},	//塗りパターン17
		   {        17,	0,			0	},	//塗りパターン18
		   {       -37,	1,			0	},	//塗りパターン19
		   {       -37,	0,			0	},	//塗りパターン20
		   {       -45,	0,			0	},	//塗りパターン21
		   {       -42,	0,			0	},	//塗りパターン22
		   {       -42,	0,			1	},	//塗りパターン23
		   {       -47,	0,			1	}	//塗りパターン24
  		};
		setPaintFillPattern(
									tPatternTable[ aPatternCode ][ 0 ],
									aColorMask,		//共通>>配色>>パターン>>合成時
									tPatternTable[ aPatternCode ][ 1 ],
									tPatternTable[ aPatternCode ][ 2 ],
									0					//移動量
		);

	}
	
	
	public void vfrSetPaintFillPattern( int aSrcPatternId,
	                                    int aPatternId,
	                                    byte[] aPatternData,
	                                    int aFillingMode, int aColorMask,
	                                    int aRepeat, int aDuplicate ) {

		// Registers aPatternData under aPatternId, then selects that same id with the given mode,
		// mask, repeat and duplicate values.
		registerPaintFillPattern( aSrcPatternId, aPatternId, aPatternData );
		setPaintFillPattern( aPatternId, aFillingMode, aColorMask, aRepeat ,aDuplicate );
	}



	//aPitchにより綴じ位置の対応を切り替える
	public void vfrSelectDuplexMode(int aDuplexMode, int aPitch, int aDefaultMargin) {

		// A code of -1 leaves duplex settings untouched, and 0 means single-sided with binding
		// position 0; any other code is double-sided. With pitch 0, codes 1, 2 and 3 map to
		// positions 2, 0 and 1. With a nonzero pitch they map to 0, 3 and 2, and any other code
		// gives 0.
		if ( aDuplexMode != -1 ) {
			if ( aDuplexMode == 0 ) {
				setSingleFace();
				setBindingMargin(0, aDefaultMargin);
			} else {
				setDoubleFace(0);
				int tBound = 0 ;
				if ( aPitch == 0 ) {
					switch( aDuplexMode ) {
					case 1:
						tBound	 = 2 ;
						break;
					case 2:
						tBound	 = 0 ;
						break;
					case 3:
						tBound	 = 1;
						break;
					default :
						break;
					}

				} else {

					switch( aDuplexMode ) {
					case 1:
						tBound	 = 0 ;
						break;
					case 2:
						tBound	 = 3 ;
						break;
					case 3:
						tBound	 = 2;
						break;
					default :
						break;
					}

				}

				setBindingMargin(tBound, aDefaultMargin);

			}
		}
	}

}
