/*
 * Maps report codes for emulation, paper size and tray, reduction, line type, lines and fonts onto
 * RPDL2Driver commands through static tables. Each paper size has two strings, a rotated form with
 * an R suffix that is sent first and then the plain form. Font selection sets a full-width
 * Japanese font and then, for some font types, a Western font sized from the same height.
 */
package jp.co.cybelio.vfreport;

class VfrRPDL2Driver extends RPDL2Driver {

	public static final int DEFAULT =
		-1;

	// 機種ID (RPDL: R00)
	private static final char[][] emulationChangeTbl =
		{
			{ 'R', '0', '0' }
			};
	
	// 用紙サイズ順: はがき, A5, A4, A3, B5, B4, レター, リーガル, フリー
	private static final String[] paperSizeTbl1 =
		{
			"PC",
			"A5",
			"A4",
			"A3",
			"B5",
			"B4",
			"LT",
			"LG",
			"",
			""
		};
	private static final String[] paperSizeTbl2 =
		{
			"PCR",
			"A5R",
			"A4R",
			"A3R",
			"B5R",
			"B4R",
			"LTR",
			"LGR",
			"",
			""
		};
	private static final char[][] trayTbl =
		{
			};
	// 縮小モード 0: なし, 1: A3→B4, 2-5: A4へ
	private static final char[][] reduceModeTbl =
		{
			{ '0' }, { '1' }, { '2' }, { '3' }, { '4' }, { '5' }
			};
			
			
	private static final String[] font1Tbl = {
		" ",
		"COURIER 10",
		"PRESTIGE ELITE 12",
		"LETTER GOTHIC 15",
		"BOLD FACE PS",
		" ",
		""
	};
	private static final String[] font2Tbl = {
		"CHUMINCYO",
		"GOTHIC"
	};
	
	private static final int[] linePtnTbl = { };
	
	private static final int[] lineWidthTbl = { };


	public VfrRPDL2Driver(VfrSpooler vfrSpooler) {
		super(vfrSpooler);
	}

	/**
	 *	RPDLスクリプトオーダのうち、changeEmulationを実装。
	 */
	public void changeEmulation(char[] script, int emulation) {
	
		// emulation indexes the rows of emulationChangeTbl, and the only row is 0, which gives R,
		// 0, 0.
		changeEmulation(script,
			emulationChangeTbl[emulation][0],
			emulationChangeTbl[emulation][1],
			emulationChangeTbl[emulation][2]
		);
		
	}

	/**
	 *	RPDLスクリプトオーダのうち、selectPaperSizeTraynを実装。
	 */
	public void selectPaperSizeTrayn(int inputID, int takeOut, int a3org,
							 int fd10x, int fd10y, int inputOrder) {
		// a3org indexes both paper size tables, 0..9, and 8 is the free size, which also sends
		// fd10x and fd10y. inputID 0 sends both size forms with tray number 0. inputID 6 sends
		// both forms with 2 and then selects the tray again. inputOrder 1 with inputID 1..5 turns
		// limitless feed off.
		if(inputID == 0) {
			selectPaperSizeTrayn(0, paperSizeTbl2[a3org]);
			selectPaperSizeTrayn(0, paperSizeTbl1[a3org]);
		} else {
			if(takeOut == 0) {
				if(inputID >= 1 && inputID <= 4) {
					selectTray(trayTbl[inputID + 1][0]);
				} else if(inputID == 5) {
					selectTray(trayTbl[8][0]);
				} else if(inputID == 6) {
					selectTray(trayTbl[inputID][0]);
				} else if(inputID == DEFAULT) {
					selectTray(trayTbl[7][0]);
				} else {
					selectTray(trayTbl[2][0]);
				}
			} else {
				if(inputID >= 1 && inputID <= 5) {
					selectTray(trayTbl[inputID][0]);
				} else {
					selectTray(trayTbl[1][0]);
				}
			}
			if(a3org == 8) {
				setPaperFreeSize(fd10x, fd10y);
			}
			if(inputID == 6) {
				selectPaperSizeTrayn(2, paperSizeTbl2[a3org]);
				selectPaperSizeTrayn(2, paperSizeTbl1[a3org]);
				selectTray(trayTbl[inputID][0]);
			}
			if(inputOrder == 1 && inputID >= 1 && inputID <= 5) {
				setLimitlessFeed(false);
			}
		}
	}

	/**
	 *	RPDLスクリプトオーダのうち、setReduceModeを実装。
	 */
	public void setReduceMode(int a3org) {
		// a3org 0..5 becomes the characters '0'..'5'.
		super.setReduceMode(reduceModeTbl[a3org][0]);
	} 

	/**
	 *	RPDLスクリプトオーダのうち、setLineTypeを実装。
	 */
	public void setLineType(int lineType) {
		super.setLineType((lineType > 5) ?
			linePtnTbl[0] : linePtnTbl[lineType]);
	}

	/**
	 *	RPDLスクリプトオーダのうち、drawLineを実装。
	 */
	public void drawLine(int prx1, int pry1, int prx2, int pry2) {
		// Moves the pen to the start point and then draws to the end point.
		movePen(prx1, pry1);
		drawLine(new int[] { prx2, pry2 });
	}

	/**
	 *	RPDLスクリプトオーダのうち、setCharFontを実装。
	 */
	public void setCharFont(int fontID, int height, int fontType) {
		
		// 日本全角フォント
		long kx = (long)height * 10;
		long ky = (long)height * 10;
		// Both sizes are height * 10, so height 120 gives 1200 by 1200 with font2Tbl[fontID] as
		// the face, where fontID is 0 or 1.
		char fontFamily = 'Z'; 
		setCharFont(
			fontFamily, 'M', kx, ky,
			font2Tbl[fontID]);
		
		// 欧文フォント
		if(fontType >= 1 && fontType <= 4
			|| fontType == 6) {
				// Only fontType 1..4 and 6 get a Western font. Its width defaults to half the
				// Japanese width, e.g. 600 for height 120, and fontType 4 uses a quarter. fontType
				// 2 at height 72 or 120 switches chp to 'R' with 6/10 width, e.g. 720 for height
				// 120, and at any other height uses the full width.
				long hx, hy;
				char chp;
				hx = kx / 2;
				hy = ky;
				fontFamily = 'A'; 
				chp = 'M';
				if(fontType == 4) {
					// BOLD FACE PS
					hx = kx / 4;
					hy = ky;
				} else if(fontType == 2) {
					switch(height) {
						case 72:
						case 120:
							chp = 'R';
							hx = (long) (kx * 6.0 / 10.0);
							hy = ky;
							break;
						default:
							hx = kx;
							hy = ky;
							break;
					}
				}
				// fontType 2 indexes entry 6 of font1Tbl instead of entry 2.
				setCharFont(fontFamily, chp, hx, hy,
					font1Tbl[fontType == 2 ? fontType + 4 : fontType]);
		}
	}	
}
