/*
 * Converts report layout and drawing requests into the byte parameters expected by the inherited
 * ReportViewerDriver writers. Integer codes are either looked up in fixed byte tables, clamped to
 * a default index when out of range, or passed through convert() and the Lips50ValueConvert
 * helpers. Multi-record commands are written as a start call, one data call per row or per run of
 * text, and an end call. Text output splits byte data into single-byte and double-byte runs, and
 * outputSelectFont uses the inherited f2ByteChar, fFontSet and fFontSet2 fields to send a mode or
 * font command only when the value changes.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

class VfrReportViewerDriver extends ReportViewerDriver {

	/**
	 * Indexed by pageSize in the page and form format methods; an out-of-range index falls back to
	 * entry 2.
	 */
	private final static byte[][] PARAM_PAPERSIZE_TABLE = new byte[][]{
		new byte[]{0x41,0x34,0x48},
		new byte[]{0x41,0x34,0x48},
		new byte[]{0x41,0x34,0x48},
		new byte[]{0x41,0x33,0x56},
		new byte[]{0x42,0x35,0x48},
		new byte[]{0x42,0x34,0x56},
		new byte[]{0x4C,0x54,0x48},
		new byte[]{0x41,0x33,0x56}
	};
	private final static byte[] PARAM_ORIENTATION_TABLE = new byte[] {
		0x31,0x30
	};
	private final static byte[] PARAM_ENTRYMODE_TABLE = new byte[] {
		0x30,0x31
	};
	private final static byte[] PARAM_BASELINE_TABLE = new byte[] {
		0x30,0x31
	};
	private final static byte[][] PARAM_MODE_TABLE = new byte[][]{
		new byte[]{0x31,0x31},
		new byte[]{0x3F,0x31},
		new byte[]{0x3F,0x32},
		new byte[]{0x3F,0x33},
		new byte[]{0x3F,0x34},
		new byte[]{0x3F,0x35},
		new byte[]{0x3F,0x36},
		new byte[]{0x3F,0x37},
		new byte[]{0x3F,0x38},
	};

	private final static byte[][] PARAM_SIZEUNIT_TABLE = new byte[][]{
		new byte[] {0x32},
		new byte[] {0x36},
		new byte[] {0x37},
		new byte[] {0x3F,0x36}
	};

	/**
	 * Indexed by the filter argument of outputMixedTextData, so a valid filter is 0 to 31; the
	 * zero entries fall outside the range checked in outputSelectFont and select no font.
	 */
	private final static int[] MIXEDTEXT_SELECTFONT = {
		0x2571,0x2071,0x2171,0x2271,0x2371,0x2471,0,0,
		0x2573,0x2073,0x2173,0x2273,0x2373,0x2473,0,0,
		0x2571,0x2071,0x2171,0x2271,0x2371,0x2471,0,0,
	    0x2573,0x2073,0x2173,0x2273,0x2373,0x2473,0,0
	};
	
	private int fRepeatCharToTabNum = 10;

	public VfrReportViewerDriver(final VfrSpooler spooler, final MultiByteCharacter mbc) {
		super(spooler, mbc);
	}

	public byte[] convertFormatName(final String name) {
		return super.convertName(name);
	}

	public void outputPageFormatStart(final byte[] name, final int pageSize, final int orientation) {

		// An out-of-range value is replaced rather than rejected; for example, pageSize 9 or -1
		// uses table entry 2, and any bad orientation uses entry 0.
		final int psize = (pageSize >= 0 && pageSize < PARAM_PAPERSIZE_TABLE.length) ? pageSize : 2;
		final int orient = (orientation >= 0 && orientation < PARAM_ORIENTATION_TABLE.length) ? orientation : 0;

		super.outputPageFormatStart(
			name,
			PARAM_PAPERSIZE_TABLE[psize],
			PARAM_ORIENTATION_TABLE[orient]
		);
	}

	public void outputLogicalPageStart(final byte[] name, final int horizontalOffset
			, final int verticalOffset
			, final int printOffset, final int horizontalSize, final int verticalSize) {
		// Moves the origin in by 48 and shrinks each size by 96 plus the offset; for example,
		// horizontalOffset 10 and horizontalSize 1000 send 58 and 894.
		super.outputLogicalPageStart(
				name
				, convert(horizontalOffset + 48)
				, convert(verticalOffset + 48)
				, convert(printOffset)
				, convert(horizontalSize - (96 + horizontalOffset))
				, convert(verticalSize - (96 + verticalOffset))
				, (byte)'0'
		);
	}

	public void outputFormFormatStart(final byte[] name, final int pageSize, final int orientation) {

		final int psize = (pageSize >= 0 && pageSize < PARAM_PAPERSIZE_TABLE.length) ? pageSize : 2;
		final int orient = (orientation >= 0 && orientation < PARAM_ORIENTATION_TABLE.length) ? orientation : 0;

		super.outputFormFormatStart(
			name,
			PARAM_PAPERSIZE_TABLE[psize],
			PARAM_ORIENTATION_TABLE[orient]
		);
	}

	public void outputLogicalFormStart(final byte[] name, final int horizontalOffset, final int verticalOffset
			, final int printOffset, final int horizontalSize, final int verticalSize) {
		super.outputLogicalFormStart(
				name
				, convert(horizontalOffset + 48)
				, convert(verticalOffset + 48)
				, convert(printOffset)
				, convert(horizontalSize - (96 + horizontalOffset))
				, convert(verticalSize - (96 + verticalOffset)), (byte)'0'
		);
	}

	public void outputPageSelect(final String name) {

		super.outputPageSelect(super.convertName(name));
	}

	public void outputFormSelect(final String name) {

		super.outputPageSelect(super.convertName(name));
	}

	public void outputSetResordLength(final int data) {
		// The last length sent is cached in fCurLength, so repeating the same value writes
		// nothing; a zero or negative length is sent as an empty parameter.
		if (this.fCurLength != data) {
			this.fCurLength = data;
			byte[] recordLength = new byte[0];
			if (data > 0) {
				recordLength = convert(data);
			}
			super.outputSetResordLength(recordLength);
		}
	}

	public int outputSetRawAtribute(final int ichar, final int[][] data, final int num) {
		this.outputSetRawAtributeStart(convert(ichar));

		int orgXOffset = data[0][0];
		int orgFontSize = 0;
		int orgTextSpace = 0;

		// Writes one font-size and spacing pair for each of the first num rows, then returns num
		// as the count written.
		for (int inx = 0; inx < num; ++inx) {
				orgFontSize = data[inx][0];
				orgTextSpace = data[inx][1];
				this.outputSetRawAtributeData(convert(orgFontSize), convert(orgTextSpace));
		}
		int ret = num;

		this.outputSetRawAtributeEnd();
		return ret;
	}

	public int outputSetRawAtribute(final int ichar, final int size, final int pitch) {
		final int fontSize = size;

		this.outputSetRawAtributeStart(convert(ichar));
		this.outputSetRawAtributeData(convert(fontSize), convert(pitch));
		this.outputSetRawAtributeEnd();
		return pitch;
	}

	public void outputSetColumnAtribute(final int column, final int pitch, final int[][] atribute, final int num) {
		super.outputSetColumnAtributeStart(convert(column), convert(pitch));
		for (int inx = 0; inx < num; ++inx) {
			super.outputSetColumnAtributeData(
				convert(atribute[inx][0])
				,convert(atribute[inx][1])
				,convert(atribute[inx][2])
				,convert(atribute[inx][3])
				,convert(atribute[inx][4] * 100)
				,convert(atribute[inx][5] * 100)
				,convert(atribute[inx][6])
			);
		}
		super.outputSetColumnAtributeEnd();
	}

	public void outputSetColumnAtribute(final int column, final int pitch) {
		super.outputSetColumnAtributeStart(convert(column), convert(pitch));
		super.outputSetColumnAtributeData(
			convert(1)
			,convert(0)
			,convert(0)
			,convert(0)
			,convert(100)
			,convert(100)
			,convert(0)
		);
		super.outputSetColumnAtributeEnd();
	}

	public void outputSetBaseline() {
		super.outputSetBaseline(PARAM_BASELINE_TABLE[0]);
	}

	public void outputSetMode() {
		super.outputSetMode(PARAM_MODE_TABLE[0]);
	}

	public void outputSetSizeUnit() {
		super.outputSetSizeUnit(PARAM_SIZEUNIT_TABLE[2]);
	}

	public void outputDrawLine(final int x1, final int y1, final int x2, final int y2,
			final int kind, final int width) {

		final int lineKind = Lips50ValueConvert.convertLineKind(kind);
		final int lineWidth = Lips50ValueConvert.convertLineWidth(width);
		final int fillFlg = 1;

		// Kind and width are converted here and passed, together with three -1 values, straight to
		// the inherited ten-argument outputDrawBox.
		this.outputDrawBox(x1, y1, x2, y2, lineKind, lineWidth, fillFlg, -1, -1, -1);
	}

	public void outputDrawBox(final int x1, final int y1, final int width, final int height, final int fillMode,
			final int lineKind, final int lineWidth, final int radius, final int position,
			final int grayKind, final int gray) {

		final int lineKindData = Lips50ValueConvert.convertLineKind(lineKind);
		final int lineWidthData = Lips50ValueConvert.convertLineWidth(lineWidth);
		int position2 = 0;
		// When position is 0, the corner radius is sent as -1 and the position stays 0; otherwise
		// both go through the converters.
		final int radius2 = (position == 0) ? -1 : Lips50ValueConvert.convertgetRadius(radius);

		if (position == 0) {
			position2 = position;
		} else {
			position2 = Lips50ValueConvert.convertgetConnerPosition(position);
		}
		int gray2 = 0;
		// The gray level is converted only for grayKind 0x11; every other kind sends 0.
		if (grayKind == 0x11) {
			gray2 = Lips50ValueConvert.convertGrayscale(gray);
		}

		// Fill mode 0 paints the area with the gray level only; any other mode draws an outlined
		// box with fill flag 0.
		if (fillMode == 0) {
			this.outputDrawPaint(x1, y1, width, height, gray2);
		} else {
			this.outputDrawBox(x1, y1, width, height, lineKindData, lineWidthData,
									0, radius2, position2, gray2);
		}
	}

	public void outputDrawFormText(final int ix1, final int iy1, final int icswdth
			, final int choffset, final int type, final int ishift, final int ipitch
			, final int icswdth2, final int ilines, final int hunitecki, final byte[] idata) {

		final int idpoint = Lips50ValueConvert.convertCharacterPoint(type);

		final int step = (1 << ishift);
		final int len = idata.length / step;
		// Pitch id is 0 when ipitch is 1; otherwise it is 1 if the data holds a single unit of 1
		// << ishift bytes, else 2.
		final int fPitchID = (ipitch == 1) ? 0 : ((len == 1) ? 1 : 2);

		final byte[] fontIDY = getFontID(idpoint, choffset, 1);
		final byte[] fontIDN = getFontID(idpoint, choffset, 0);

		// Bottom edge of the text block; for example, iy1 100, idpoint 10 and ilines 2 give 119.
		int iy2 = iy1 + idpoint * ilines - 1;

		super.outputDrawFormTextStart(ix1, iy1, icswdth, iy2, fPitchID, icswdth2 * 100, ilines * 100, hunitecki);

		if (ishift > 1) {

			int start = 0;
			int preStart = 0;
			// Requires at least one data byte. A nonzero type marks the first byte of a
			// double-byte character, so the loop skips its second byte and halves the byte count
			// for double-byte runs. For example, two single bytes followed by two double-byte
			// characters send a control for fontIDN with 2, then one for fontIDY with 2.
			int curType = DoubleByteCharacter.chkctype(idata[0], 0);
			// one control per run of single-byte or double-byte characters
			for (int i = 0; i < idata.length; i++) {
				final int type0 = DoubleByteCharacter.chkctype(idata[i], 0);
				if (type0 != curType) {
					final byte[] control;
					if (curType != 0) {
						control = super.buildDrawFormTextControl(fontIDY, (i - preStart) / 2);
					} else {
						control = super.buildDrawFormTextControl(fontIDN, i - preStart);
					}
					super.outputDrawFormText(control);
					preStart = i;
					curType = type0;
				}
				if (type0 != 0) {
					i++;
				}
			}
			// Flushes the last run, which the loop only closes when the type changes.
			if (idata.length - preStart > 0) {
				final byte[] control;
				if (curType != 0) {
					control = super.buildDrawFormTextControl(fontIDY, (idata.length - preStart) / 2);
				} else {
					control = super.buildDrawFormTextControl(fontIDN, idata.length - preStart);
				}
				super.outputDrawFormText(control);
			}
		} else {
			// With ishift 1 the whole data is treated as double-byte, so the count is halved; with
			// ishift 0 every byte is one character.
			final byte[] fontID = ishift != 0 ? fontIDY : fontIDN;
			final int kankaku = ishift != 0 ? idata.length / 2 : idata.length;
			super.outputDrawFormText(super.buildDrawFormTextControl(fontID, kankaku));
		}

		super.outputDrawFormTextEnd(idata);
	}

	public void outputDrawFormText(final int ix1, final int iy1, final int ilength
			, final int idpoint, final byte[] idata) {

		final int ishift = 1;
		final byte[] fontID = this.getFontID(idpoint, 0, 0);

		// Single-byte-only variant: one control with the non-K font, pitch id 0 and both scales
		// fixed at 100.
		super.outputDrawFormTextStart(ix1, iy1, ilength, iy1 + idpoint - 1, 0, 100, 100, 0);
		super.outputDrawFormText(super.buildDrawFormTextControl(fontID, idata.length));
		super.outputDrawFormTextEnd(idata);
	}

	public void outputDrawImage(final String holder, final int x, final int y) {
		super.outputDrawImage(super.convertName(holder), x, y, 240, 0);
	}

	/**
	 * With ishift 1, the name is K, the point size and a suffix; for example, idpoint 12 and
	 * choffset 0 give "K12MSJ1". Otherwise half the point size is zero-padded to two digits and
	 * followed by twice that value; for example, idpoint 10 gives "A0510MJ1". An odd idpoint loses
	 * its remainder, so 11 also gives "A0510MJ1". The bytes use the platform default charset.
	 */
	private byte[] getFontID(final int idpoint, final int choffset, final int ishift) {
		final String type = ishift == 1 ? "K" : "A";

		String fontID = "";
		if (ishift == 1) {
			fontID = type + idpoint + (choffset == 0 ? "MSJ1" : "GSJ1");
		} else {
			final int ipoint = idpoint / 2;
			fontID = (ipoint / 10 > 0 ? type +ipoint : type + 0 + ipoint) + ipoint * 2
				+ (choffset == 0 ? "MJ1" : "GJ1");
		}
		return fontID.getBytes();
	}

	private int outputAdjustSpace(final int ispacelength, final int ifsize) {

		// The returned width is the requested space clamped at 0, whether or not any spaces are
		// written.
		int rest = (ispacelength <= 0) ? 0 : ispacelength;

		if (ispacelength > 0) {
			if (ifsize < ispacelength) {
				final byte[] space = new byte[]{(byte) 0x20};
				int writen = 0;
				// For more than 100 spaces, font entry 2 is selected, half the count is repeated,
				// and the odd remainder is left over; for example, 101 repeats 50 and leaves 1.
				// Otherwise font entry 0 is used, and the repeat call's return value is taken as
				// the count still unwritten.
				if (ispacelength > 100) {
					this.outputSelectFont(0, MIXEDTEXT_SELECTFONT[2]);
					super.outputRepeatCharacterACOS4(ispacelength / 2, space);
					writen = ispacelength % 2;
				} else {
					this.outputSelectFont(0, MIXEDTEXT_SELECTFONT[0]);
					writen = super.outputRepeatCharacterACOS4(ispacelength, space);
				}

				// Repeats until the writer reports nothing left.
				while (writen > 0) {
					writen = super.outputRepeatCharacterACOS4(writen, space);
				}
			}else {
				this.outputSelectFont(0, MIXEDTEXT_SELECTFONT[0]);
				for (int intCnt = 0; intCnt < ispacelength; intCnt ++) {
					super.outputTextData((byte) ' ');
				}
			}
		}
		return rest;
	}

	public int outputMixedTextData(final int ispacelength, final int filter, final int ifsize, final byte[] idata, final int ifslen){

		// The leading gap is sized against ifslen, not ifsize.
		int rest = outputAdjustSpace(ispacelength, ifslen);
		if (idata == null) return rest;
		if (idata.length <= 0) return rest;

		int curtype = (DoubleByteCharacter.chkctype(idata[0], 0)==0) ? 0 : 1;
		final int fontSel = MIXEDTEXT_SELECTFONT[filter];

		int datalen = 0;
		int datastart = 0;

		int icswidth = (ispacelength > 0) ? 0 : curtype;

		int type = 0;

		this.outputSelectFont(curtype, fontSel);

		for (int intCnt = 0; intCnt < idata.length; intCnt += 1) {

			type = (DoubleByteCharacter.chkctype(idata[intCnt], 0) == 0) ? 0 : 1;

			// At each type change the finished run is sent under its own font mode before the new
			// run starts; a double-byte character advances the index by two and adds 2 to the run
			// length.
			if (type != curtype){
				this.outputSelectFont(curtype, fontSel);
				outputTextData(idata, datastart, datalen);

				curtype = type;
				datastart = intCnt;
				datalen = 0;
			}

			if (type == 1) {
				intCnt += 1;
				datalen += 1;
			}
			datalen += 1;
		}


		if (datalen > 0){
			this.outputSelectFont(curtype, fontSel);
			outputTextData(idata, datastart, datalen);
			// Fontset -1 lies outside the accepted range, so this call can only switch back to
			// single-byte mode and never sends a font.
			this.outputSelectFont(0, -1);
		}

		// Evaluated left to right in integer arithmetic; for example, ifsize 16 and 5 data bytes
		// add 16/8*5/2 = 5 to the space width.
		return rest + ifsize / 8 * idata.length / 2;
	}

	private void outputSelectFont(final int f2ByteChar, final int fontSet){

		boolean fKanji = false;

		// A kanji in/out byte ('p' for double-byte, 'q' otherwise) is sent only when the mode
		// changes, and the change forces the font to be re-sent below.
		if (this.f2ByteChar != f2ByteChar){
			super.outputKanjiInOutACOS4((f2ByteChar==1) ? (byte)'p' : (byte)'q');
			fKanji = true;
			this.f2ByteChar = f2ByteChar;
		}


		// Only values from 8304 up to but not including 10112 are treated as fonts. A font already
		// cached for the current mode is skipped, and setting one cache clears the other to -1.
		if ((fontSet >= 8304) && (fontSet < 10112)){
			final int nFontSet = (f2ByteChar == 1) ? this.fFontSet2 : fFontSet;

			if ((!fKanji) && (nFontSet == fontSet)) return;

			super.outputSelectFontACOS4(fontSet);

			if (f2ByteChar == 1){
				this.fFontSet = -1;
				this.fFontSet2 = fontSet;
			}else{
				this.fFontSet = fontSet;
				this.fFontSet2 = -1;
			}
		}
	}

}
