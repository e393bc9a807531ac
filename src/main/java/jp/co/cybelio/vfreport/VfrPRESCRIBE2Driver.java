/*
 * Translates report layout requests (paper source and size, output options, boxes, lines, gray
 * fills, fonts and text) into calls on the inherited PRESCRIBE2Driver command methods, using
 * lookup tables to turn report codes into printer values. Input selection sets the paper source
 * and the paper size in an order chosen by inputOrder, and then the orientation. Output selection
 * first resolves DEFAULT values and then sets the bin, duplex, staple and punch in that order.
 * Text goes out as TEXT commands that switch into and out of a double-byte mode with escape bytes
 * chosen by fontID, and long strings are split across several commands. text2 cuts a script at
 * quote characters and hands each piece to text.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

class VfrPRESCRIBE2Driver extends PRESCRIBE2Driver {
	
	public static final int DEFAULT =
		-1;
	public static final int HOPPER1 =
		1;
	public static final int HOPPER2 =
		2;
	public static final int PAPERSIZE =
		3;
	public static final int JIS_1978 =
		0;
	public static final int JIS_1983 =
		1;
	public static final int JIS_1970 =
		2;
		
	private final int[] font1Tbl = { 0, 2, 4 };
	
	private final int[] font2Tbl = { 1, 2, 3, 4, 5 };
		
	// 用紙サイズ順 (はがき, A5, A4, A3, B5, B4, レター, リーガル) の SPSZ 番号
	private final int[] paperSizeTbl =
		{
			14, 8, 9, 11, 10, 12, 6, 7
			};
	// 縮小モード 1: B4へ, 2-5: A4へ (0: なし)
	private final int[] reduceModeTbl =
		{
			-1, 12, 9, 9, 9, 9
			};
	
	private final int[] linePtnTbl = { };
	
	private final int[] screenPtnTbl = {
		};
		
	private final int[] containedVerticalFontTbl = {
			};
	
	private final String[] kanjiFontTbl = { "TypeBankM-M", "TypeBankG-B" };
	
	private final String[] kanaFontTbl = {
		"TypeBankM-M-Kana",
		"TypeBankG-B-Kana"
	};
	
	private final String[] hanFontTbl = {
		"TypeBankM-M-Hankaku",
		"TypeBankG-B-Hankaku",
		"Courier"
	};
		
	private final char[] bothSidesTbl =
		{
			};
		
	private final char[] bothSidesFaceTbl =
		{
		};
	
	// [縦横][両面: なし, 上とじ, 左とじ, 右とじ] の DUPX 値 (1: 長辺, 2: 短辺)
	private final int duplexTbl[][] = {
		{ 0, 2, 1, 1 }, { 0, 1, 2, 2 }
		};

	public VfrPRESCRIBE2Driver(VfrSpooler vfrSpooler, MultiByteCharacter character) {
		super(vfrSpooler, character);
	}
	
	public void close() {
		super.close();
	}

	/**
	 * When a paper size is specified, selects source 100 and passes inputID to mtyp. Otherwise a
	 * negative inputID selects nothing, an empty typeID selects the source by number, and a null
	 * or non-empty typeID goes through cassette mode.
	 */
	public void selectSourceDevice(
		int inputID,
		String typeID,
		boolean specifiedPaperSize) {
			if(specifiedPaperSize) {
				psrc(100);
				mtyp(inputID);
			} else {
				if(inputID >= 0) {
					if(typeID != null && typeID.equals("")) {
						psrc(inputID);
					} else setCassetteMode(inputID);
				}
			}
	}

	/**
	 * inputOrder 0 selects the source before the paper size, and any other value selects it after.
	 * The size is cleared with setPaperSize(0, 0) before the new one is set. When a3org > 0 the
	 * size comes from reduceModeTbl, whose entry 1 is -1, so that case sets no size at all.
	 * Otherwise takeOut indexes paperSizeTbl, so takeOut 2 (A4 in the table comment) gives 9.
	 * a3org must be 0..5 and takeOut 0..7.
	 */
	public void selectInputDevice(
		int takeOut, int regist,
		int a3org, int inputID, int inputOrder, String typeID, boolean specifiedPaperSize) {
			if(inputOrder == 0 ) {
				selectSourceDevice(
					inputID, typeID, specifiedPaperSize);
				if(a3org > 0) {
					if(reduceModeTbl[a3org] != -1) {
						setPaperSize(0, 0);
						setPaperSize(reduceModeTbl[a3org], 0);
					}
				} else {
					setPaperSize(0, 0);
					setPaperSize(paperSizeTbl[takeOut], 0);
				}
			} else {
				if(a3org > 0) {
					if(reduceModeTbl[a3org] != -1) {
						setPaperSize(0, 0);
						setPaperSize(reduceModeTbl[a3org], 0);
					}
				} else {
					setPaperSize(0, 0);
					setPaperSize(paperSizeTbl[takeOut], 0);
				}
				selectSourceDevice(
					inputID, typeID, specifiedPaperSize);
			}
			
			// regist 0 gives portrait and any other value gives landscape.
			setPageOrientation(regist == 0 ? 'P' : 'L');
	}

	public void selectOutputDevice(
		int sumpaper,
		int collate,
		int duplex,
		int tumble,
		int staple,
		int stapleDefault,
		int punchDefault,
		int punch) {
			// DEFAULT (-1) makes collate fall back to sumpaper, staple to stapleDefault and punch
			// to punchDefault, before the four setters run.
			if(collate == DEFAULT) {
				collate = sumpaper;
			}
			if(staple == DEFAULT) {
				staple = stapleDefault;
			}
			if(punch == DEFAULT) {
				punch = punchDefault;
			}
			
			selectOutputBin(collate);
			selectDuplexMode(duplex, tumble);
			selectStaple(staple, sumpaper);
			selectPunchMode(punch);
	}

	public void selectOutputBin(int collate) {
		// Only collate 1..3 selects a stacker, and any other value leaves the bin as it is.
		if(collate > 0 && collate <= 3) {
			setStacker(collate);
		}
	}

	public void selectDuplexMode(int duplex, int tumble) {
		// duplex 0..3 picks the column and tumble the row (0 or 1), so duplex 2 with tumble 1
		// gives 2.
		if(duplex >= 0 && duplex < 4) {
			setDuplexMode(duplexTbl[tumble][duplex]);
		}
	}

	public void selectStaple(int stapleDefault, int staple) {
		// stpl is sent only when the first argument is 0..3 and the second is 3.
		if(stapleDefault >= 0 && stapleDefault < 4) {
			if(staple == 3) {
				stpl(stapleDefault);
			}
		}
	}

	public void selectPunchMode(int punch) {
		if(punch == 1) {
			pnch();
		}
	}

	public void defineNewDashPattern(int pid) {
		defineDashPattern(linePtnTbl[pid]);
	}

	/**
	 * Starts at (prx1, pry1) and traces three sides as relative offsets, and closePath adds the
	 * fourth. For (10,20)-(30,50) the offsets are (20,0), (0,30) and (-20,0).
	 */
	public void drawNewBox(int prx1, int pry1, int prx2, int pry2) {
		moveToZeroRelativePositionInPath(prx1, pry1);
		drawToRelativePositionInPath(prx2 - prx1, 0, 0, pry2 - pry1, prx1 - prx2, 0);
		closePath();
	}
	
	/**
	 * leftTop is a bit mask over the corners: 1 is (x1,y1), 2 is (x2,y1), 8 is (x2,y2) and 4 is
	 * (x1,y2), and a clear bit leaves that corner sharp. cornerType 1 cuts each marked corner with
	 * a straight diagonal, and any other value rounds it with an arc.
	 */
	public void drawNewBoxCorner(int x1, int y1, int x2, int y2, int leftTop, int radius, int cornerType, int corner) {
		int tmp;
		
		tmp = Math.abs(x2 - x1);
		// tmp ends as the shorter side, and the radius is capped at half of it. For a 100x40 box,
		// a radius of 30 becomes 20.
		if(tmp - Math.abs(y2 - y1) >= 0) {
			tmp = Math.abs(y2 - y1);
		}
		if(radius > tmp/2) {
			radius = tmp / 2;
		}
		if(cornerType == 1) {
			// 四角で面取り
			moveToZeroRelativePositionInPath(x1, y1 + radius);
			if((leftTop&1) != 0) {
				drawToZeroRelativePositionInPath(x1 + radius, y1);
			} else {
				drawToZeroRelativePositionInPath(x1, y1);
			}
			if((leftTop&2) != 0) {
				drawToZeroRelativePositionInPath(x2 - radius, y1);
				drawToZeroRelativePositionInPath(x2, y1 + radius);
			} else {
				drawToZeroRelativePositionInPath(x2, y1);
			}
			if((leftTop&8) != 0) {
				drawToZeroRelativePositionInPath(x2, y2 - radius);
				drawToZeroRelativePositionInPath(x2 - radius, y2);
			} else {
				drawToZeroRelativePositionInPath(x2, y2);
			}
			if((leftTop&4) != 0) {
				drawToZeroRelativePositionInPath(x1 + radius, y2);
				drawToZeroRelativePositionInPath(x1, y2 - radius);
			} else {
				drawToZeroRelativePositionInPath(x1, y2);
			}
		} else {
			// 角丸
			moveToZeroRelativePositionInPath(x1 + radius, y1);
			if((leftTop&1) != 0) {
				drawArcInPath(x1 + radius, y1 + radius, radius, 90, 180);
			} else {
				drawToZeroRelativePositionInPath(x1, y1);
			}
			if((leftTop&4) != 0) {
				drawArcInPath(x1 + radius, y2 - radius, radius, 180, 270);
			} else {
				drawToZeroRelativePositionInPath(x1, y2);
			}
			if((leftTop&8) != 0) {
				drawArcInPath(x2 - radius, y2 - radius, radius, 270, 0);
			} else {
				drawToZeroRelativePositionInPath(x2, y2);
			}
			if((leftTop&2) != 0) {
				drawArcInPath(x2 - radius, y1 + radius, radius, 0, 90);
			} else {
				drawToZeroRelativePositionInPath(x2, y1);
			}
		}
		closePath();
	}

	public void setNewGrayPattern(int gradation) {
		// gradation is a percentage, so 25 becomes 0.25.
		double percentage =
			(double) gradation / (double) 100;
		setGrayPattern(percentage);
	}

	public void setNewHatchingPattern(int pid) {
		setHatchingPattern(screenPtnTbl[pid]);
	}

	public void drawLine(int prx1, int pry1, int prx2, int pry2) {
		// The path is left open, with no closePath.
		moveToZeroRelativePositionInPath(prx1, pry1);
		drawToZeroRelativePositionInPath(prx2, pry2);
	}
	
	public void text(
		byte[] buffer, int length, int mode, int fontID) {
			int counter = 0;
			boolean isKanji = false;
			
			// A zero length sends nothing, not even an empty TEXT command.
			if(length == 0) return;
			
			output("TEXT ");
			output((byte) (mode == 2 ? '"' : '\''));
			// Six counts the five bytes of "TEXT " plus the opening quote. mode 2 uses a double
			// quote as the delimiter, and any other mode uses a single quote.
			counter = 6;
			
			for(int i = 0; i < length; i++) {
				// A nonzero chkctype marks a lead byte: it and the following byte form one code,
				// which is sent as two JIS bytes, and i++ skips the trail byte. The buffer must
				// therefore never end on a lead byte.
				if(DoubleByteCharacter.chkctype(buffer[i], 0) != 0) {
					int code = ((buffer[i])&0xFF) << 8 |
						(buffer[i + 1])&0xFF;
						
					// 2バイト文字
					if(!isKanji) {
						// 漢字モードへ切り替え
						switch(fontID) {
							// Only fontID 11, 13, 14 and 15 send mode-switch bytes, and any other
							// fontID still tracks isKanji but sends nothing.
							case 11:
								output((byte)0x1B);
								output((byte)'K');
								counter += 2;
								break;
							case 13:
								output((byte)0x1C);
								output((byte)'&');
								counter += 2;
								break;
							case 14:
								output((byte)0x1A);
								output((byte)'p');
								counter += 2;
								break;
							case 15:
								output((byte)0x1B);
								output((byte)'$');
								output((byte)'B');
								counter += 3;
								break;
						}
						isKanji = true;
					}
					code = DoubleByteCharacter.toJISCode(code);
					output((byte)(code >>> 8));
					output((byte)code);
					counter += 2;
					i++;
				} else {
					// 1バイト文字
					if(isKanji) {
						// 漢字モードを解除
						switch(fontID) {
							case 11:
								output(((byte)0x1B));
								output(((byte)'N'));
								counter += 2;
								break;
							case 13:
								output((byte)0x1C);
								output((byte)'.');
								counter += 2;
								break;
							case 14:
								output((byte)0x1A);
								output((byte)'q');
								counter += 2;
								break;
							case 15:
								output((byte)0x1B);
								output((byte)'(');
								output((byte)'H');
								counter += 3;
								break;
						}
						isKanji = false;
					}
					output(buffer[i]);
					counter++;
				}
				
				// Once more than 244 bytes are in the current command, the double-byte mode is
				// closed, the quote is closed and a new TEXT command is opened. With single-byte
				// text only, the split comes after 239 characters (counter 245).
				if(counter > 244) {
					if(isKanji) {
						switch(fontID) {
							case 11:
								output((byte)0x1B);
								output((byte)'N');
								break;
							case 13:
								output((byte)0x1C);
								output((byte)'.');
								break;
							case 14:
								output((byte)0x1A);
								output((byte)'q');
								break;
							case 15:
								output((byte)0x1B);
								output((byte)'(');
								output((byte)'H');
								break;
						}
						isKanji = false;
					}
					output((byte) (mode == 2 ? '"' : '\''));
					output("");
					counter = 0;
					
					output("TEXT ");
					output((byte) (mode == 2 ? '"' : '\''));
					counter += 6;
				}
			}
			
			// Leaving the double-byte mode before the closing quote makes every command end in
			// single-byte mode.
			if(isKanji) {
				switch(fontID) {
							case 11:
								output((byte)0x1B);
								output((byte)'N');
								break;
							case 13:
								output((byte)0x1C);
								output((byte)'.');
								break;
							case 14:
								output((byte)0x1A);
								output((byte)'q');
								break;
							case 15:
								output((byte)0x1B);
								output((byte)'(');
								output((byte)'H');
								break;
				}
			}
			output((byte) (mode == 2 ? '"' : '\''));
			output("");
	}

	/**
	 * Double-byte pairs are copied whole, so a trail byte that equals a quote code never splits
	 * the text. A single-byte double quote ends a piece that is sent with mode 1 (single-quote
	 * delimiter), and a single quote ends one sent with mode 2, so the quote inside the text never
	 * matches its delimiter.
	 */
	public void text2(byte[] script, int fontID) {
		byte[] buffer = new byte[script.length];
		int size;
		int pp, pp1;
		int textLength;
		
		textLength = script.length;
		
		if(textLength == 0) {
			return;
		}
		

		for(pp = 0, pp1 = 0; pp <textLength; pp++, pp1++) {
			if(DoubleByteCharacter.chkctype(script[pp], 0) != 0) {
				buffer[pp1] = script[pp];
				buffer[++pp1] = script[pp + 1];
				pp++;
			} else {
				if(script[pp] == '"') {	//  "が来たらテキスト送出
					buffer[pp1] = script[pp];
					size = pp1 + 1;
					text(buffer, size, 1, fontID);
					// The loop increment brings pp1 back to 0 for the next piece.
					pp1 = -1;	// バッファをクリア
					continue;
				} else if(script[pp] == '\'') {
					buffer[pp1] = script[pp];
					size = pp1 + 1;
					text(buffer, size, 2, fontID);
					pp1 = -1;
					continue;
				}
				buffer[pp1] = script[pp];
			}
		}
		// After the loop pp1 holds the count of bytes left after the last quote, and they are sent
		// with mode 1.
		if(pp1 != 0) {
			text(buffer, pp1, 1, fontID);
		}
		
	}

	public void setNewKanjiFont(int kanjiID,
		double kfx,
		double kfy,
		double kfszdx) {
			// kanjiID must be 0 or 1. The kana and half-width font methods below index their
			// tables the same way: kanaID 0..1 and fontID 0..2.
			setKanjiFont(kanjiFontTbl[kanjiID],
				kfx, kfy, kfszdx);
	}

	public void setNewKanaFont(int kanaID) {
		setKanaFont(kanaFontTbl[kanaID]);
	}

	public void setNew1byteCharFontTypeface(int fontID, 
		double betdx, 
		int betsw, 
		int bothSides,
		double fontx, 
		double fonty) {
			set1byteCharFontTypeface(
				hanFontTbl[fontID], betdx, betsw,
				bothSides,
				fontx, fonty);
	}
	
}
