/*
 * Turns report text and barcode items into label-printer control commands, using the Pctl_*
 * helpers and output() from VfrSATOAbstractDriver. initDriver reads the barcode magnification, the
 * base bar width and a property selector from DriverProperties, and these fields steer the
 * ratio-based barcode path later. controlDrawingText places each character at its own pitch
 * position and sends either a K/k font command or an X2n font command. controlDrawingBarcode sends
 * a bitmap, a GS1 DataBar command or a ratio-based barcode command, and returns 0 for the bitmap,
 * 1 for printed commands and -2 for data it rejects.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.BarcodeCODE128;
import jp.co.cybelio.character.MultiByteCharacter;

@Deprecated
final class VfrSATOEarly63Driver extends VfrSATOAbstractDriver {

	/**
	 * Magnification used for the current ratio-based barcode; each such call resets it to
	 * fDefBairitsu and then clamps it.
	 */
	@Deprecated
	private byte fBarBairitsu;
	/**
	 * BarBairitsuNew property; 0 means unset, and only values 1 to 12 override the magnification
	 * in controlDrawingBarcode.
	 */
	@Deprecated
	private byte fBarBairitsuNew;
	/**
	 * Starting magnification restored at the start of each ratio-based barcode call.
	 */
	@Deprecated
	private byte fDefBairitsu;
	/**
	 * Base bar width handed to LabelBarcodeData.getBarWid together with the ratio and
	 * magnification.
	 */
	@Deprecated
	private int fBarBaseWidth;
	/**
	 * SatoProperty value; with 1, and no extra width value from getBarWid, controlDrawingBarcode
	 * takes the fixed-ratio command branch.
	 */
	@Deprecated
	private byte fSatoPrp;

	@Deprecated
	@Override
	protected byte getPrinterKind() {
		return -1;
	}


	@Deprecated
	@Override
	protected void initDriver(DriverProperties p) {
		// The base class is initialised first, so the properties read below do not depend on
		// anything it sets.
		super.initDriver(p);

		/* バーの基準幅 */
		fBarBaseWidth = p.getProperty( "BarBaseWidth", 3);

		/*
		 * バーコード倍率(倍率).
		 *		BarBairitsuNew が指定されていればそちらを優先する.
		 */
		if ( 0 != (fBarBairitsuNew = (byte)p.getProperty( "BarBairitsuNew", 0))) {
			// A nonzero BarBairitsuNew replaces both the current and the default magnification,
			// and BarBairitsu is then never read.
			fBarBairitsu = fDefBairitsu = fBarBairitsuNew;
		} else {
			fDefBairitsu = (byte)p.getProperty( "BarBairitsu", 1);
			fBarBairitsu = fDefBairitsu;
		} /* end of if */

		// Defaults to 1, which selects the fixed-ratio branch for barcodes.
		fSatoPrp = (byte)p.getProperty( "SatoProperty", 1);
	} /* End of initDriver(); */



	@Deprecated
	@Override
	protected boolean isFormTextRegister(
		SATOMR410	digest,
		TextDataAccess	accessor
	) {
		// A form text is registered only when its base string has at least one character, so empty
		// strings are skipped.
		return 1 <= accessor.getBaseString().length();
	} /* End of isFormTextRegister(); */


	@Deprecated
	@Override
	protected void controlDrawingFormTextsStart() {
		// Form texts use exactly the same start sequence as ordinary texts.
		controlDrawingTextsStart();
	} /* End of controlDrawingFormTextsStart(); */


	@Deprecated
	@Override
	protected void controlDrawingTextsStart() {
		// Registration comes before the data-send start, and Shift-JIS selection comes last, so
		// the selection command is inside the data block.
		controlDrawingStartRegist();
		Pctl_Data_Send_Start();
		Pctl_Select_SJis( (byte)0x01);
	} /* End of controlDrawingTextsStart(); */


	@Deprecated
	@Override
	protected void controlDrawingTextsFinally() {
	} /* End of controlDrawingTextsFinally(); */


	@Deprecated
	@Override
	protected void controlDrawingSoftFont(boolean isUse) {
	} /* End of controlDrawingSoftFont(); */



	@Deprecated
	@Override
	protected void controlDrawingFormText(
		SATOMR410	digest,
		TextDataAccess	accessor,
		String	usedString
	) {
		controlDrawingText( digest, accessor, usedString);
		// The overlay command is sent after the text itself, so each form text is followed by its
		// own overlay flag.
		Pctl_Form_Overlay( true);
	} /* End of controlDrawingFormText(); */


	/**
	 * Sends one text item character by character: each character gets a position from the pitch
	 * table, an offset for rotation and writing direction, and a font command. Strings holding a
	 * double-byte character, or sized inside the K range, take the K/k path; all others take the
	 * X2n path.
	 */
	@Deprecated
	@Override
	protected void controlDrawingText(
		SATOMR410	digest,
		TextDataAccess	accessor,
		String	usedString
	) {
		MultiByteCharacter dbCharacter = digest.DoubleByteCharacter;

		String fontEncoding = fEncodingName;
		byte[] stringData = accessor.getString();
		short dpi = fResolution;

		int kakudai = accessor.getHanZen();
		accessor.getKind();
		int pt = accessor.getPoint();
		accessor.getHanKind();
		int tmpH = accessor.getHSizeU();
		int oldH = accessor.getHSizeD();
		int tmpW = accessor.getWSizeU();
		int oldW = accessor.getWSizeD();

		// Bai is the point size in dots, scaled by the width ratio U/D; for example, 40 dots with
		// tmpW 3 and oldW 2 gives 60.
		int Bai = (int)(UnitConverter.pointToDpi( pt, dpi, 0) * ((double)tmpW/oldW));

		int H1 = UnitConverter.pointToDpi( pt, dpi, 1);
		// M2 and M3 are the second dot size scaled by the width and by the height ratios; later
		// on, M2 - Bai is the advance difference used for rotated text.
		int M2 = (int)(H1 * ((double)tmpW/oldW));
		int M3 = (int)(H1 * ((double)tmpH/oldH));

		int c = accessor.getRoll();

		int ip = accessor.getBold();	/* 太文字 */
		accessor.getItalic();
		accessor.getOutline();
		accessor.getShadow();
		accessor.getBright();

		int dir = accessor.getDir();
		int posX = accessor.getPosX( dpi);
		int posY = accessor.getPosY( dpi);

		// One Position per character, not per byte, which is why pitchcount and kb advance
		// separately.
		Position dblPoint[] = accessor.getPitch( dpi).getPositions( posX, posY);

		/* 縦書き */
		int pitchflg = 0;
		// Any nonzero direction counts as vertical writing and selects the lowercase k command and
		// the vertical offset tables.
		if ( dir != 0) pitchflg = 1;

		int ZenkakuFlg = 0;
		int dbLength = stringData.length;
		int rollOffset = 0;
		int halfPrev = 0;

		/* 90/270 度の場合は縦横の拡大率を入れ替える */
		int spreadW;
		int spreadH;
		// For 90 and 270 degrees the width and height ratios trade places, so the printer expands
		// along the page axes and M2/M3 follow.
		if ( dir != 0 && dir != 180) {
			spreadH = tmpW / oldW;
			spreadW = tmpH / oldH;
			int swap = M2;
			M2 = M3;
			M3 = swap;
		} else {
			spreadW = tmpW / oldW;
			spreadH = tmpH / oldH;
		}
		// Integer division truncates ratios below 1 to 0, for example 1/2; the printer needs at
		// least 1, so 0 becomes 1.
		if ( spreadW == 0) spreadW = 1;
		if ( spreadH == 0) spreadH = 1;
		Pctl_Spread( (byte)spreadW, (byte)spreadH);

		/* 太文字 */
		String seflg;
		// Bold 1 maps to the E suffix; every other value, including unknown ones, maps to C.
		switch ( ip) {
		case 0:	{ /* ...00:ノーマル */
				seflg = "C"; break;
			}
			case 1:  { /* ...01:太文字 */
				seflg = "E"; break;
			}
			default: {
				seflg = "C"; break;
			}
		} /* End to switch (bold); */

		/* 2 バイト文字を含む場合、または指定サイズ範囲の場合は K/k コマンドで出力する */
		double ZenkakuLimit = ( 15.9 / dpi) * 72.0;
		ZenkakuLimit *= 10;
		int pitchcount = 0;
		// The K path is chosen at the first double-byte lead byte, or when pt lies between the
		// 15.9-dot and 48-dot limits given in points times 10. At 300 dpi that range is 38 to 114.
		// An empty string never enters the loop and goes to the X path, which also prints nothing.
		for ( int a = 0; a < dbLength; a++) {
			if ( 1 == dbCharacter.chkctype( stringData[a], 0)) {
				ZenkakuFlg = 1;
				break;
			} /* End to if */
			if ( pt >= ( int)ZenkakuLimit && pt < ( int) ( 48.0 / dpi * 72.0 * 10.0)) {
				ZenkakuFlg = 1;
				break;
			} /* End to if */
			pitchcount++;
		} /* ...End to for () */

		if ( ZenkakuFlg == 1) {
			int kb = 0;
			pitchcount = 0;
			int prevX = -1;
			int prevY = -1;
			String fontSize;

			while ( kb < dbLength) {
				if ( pitchflg == 1) {
					fontSize = "k";
				} else {
					fontSize = "K";
				}

				// For MS936 and Cp935 the size digit is always 9; otherwise it is 8 below 23.9
				// dots and 9 above. At 300 dpi, 23.9 / 300 × 720 gives 57, so pt 50 gets K8.
				if ( fontEncoding.compareToIgnoreCase( "MS936") == 0 ||
					fontEncoding.compareToIgnoreCase( "Cp935") == 0)
				{
					fontSize = fontSize + "9";
				} else {
					if ( pt < ( int) ( ( 23.9 / dpi) * 72 * 10)) {
						fontSize = fontSize + "8";
					} else {
						fontSize = fontSize + "9";
					}
				}

				if ( dbCharacter.chkctype( stringData[kb], 0)
							== 1)
				{
					seflg = "C";
				} else {
					seflg = "C";
				}

				int k3 = 0;	/* 横方向の補正 */
				int k4 = 0;	/* 縦方向の補正 */

				// The roll command is sent before every character, as c/90 (0 to 3).
				Pctl_Roll( (byte)( c / 90));

				// In vertical writing, single-byte characters are shifted by half-width amounts: 5
				// or 6 dots times spreadW for the 8 or 9 size, or half of Bai at 90 and 270
				// degrees.
				if ( pitchflg == 1) {
					int k2 = 0;
					if ( c == 0) {
						if ( dbCharacter.chkctype( stringData[kb], 0) != 1 && kakudai == 1) {
							if ( fontSize.charAt( fontSize.length() - 1) == '8')
								k3 = ( 5 * spreadW);
							else
								k3 = ( 6 * spreadW);
						} /* End to if */
					} else if ( c == 90) {
						if ( dbCharacter.chkctype( stringData[kb], 0) != 1) k2 = -1 * Bai / 2;
						k4 = M2 + k2;
					} else if ( c == 180) {
						if ( dbCharacter.chkctype( stringData[kb], 0) != 1) {
							if ( kakudai == 1) {
								if ( fontSize.charAt( fontSize.length() - 1) == '8')
									k3 = M3 + ( -1 * 5 * spreadW);
								else
									k3 = M3 + ( -1 * 6 * spreadW);

								k4 = M2;
							} else {
								k3 = Bai;
								k4 = M2;
							} /* End of if-else */
						} else {
							k4 = M2;
							k3 = M3;
						}
					} else if ( c == 270) {
						k3 = M3;

						if ( dbCharacter.chkctype( stringData[kb], 0) != 1)
							k2 = Bai / 2;

						k4 = k2;
					} /* End of if-elseif-elseif-elseif */
				} else {
					int k2 = 0;
					if ( c == 90) {
						// After a half-width character, rotated horizontal text adds M2 - Bai to
						// the running offset, so later characters close the gap a full-width
						// advance would leave.
						if ( halfPrev == 1)
							rollOffset = rollOffset + ( M2 - Bai);

						if ( dbCharacter.chkctype( stringData[kb], 0) != 1) {
							if ( fontSize.charAt( fontSize.length() - 1) == '8')
								k2 = -1 * 5 * spreadW;
							else
								k2 = -1 * 6 * spreadW;

							halfPrev = 1;
						} else
							halfPrev = 0;

						k3 = rollOffset;
						k4 = k2 + M3;
					} else if ( c == 180) {
						if ( dbCharacter.chkctype( stringData[kb], 0) != 1) {
							k3 = M2 - Bai;
						} else {
							k3 = M2;
						}
						k4 = M3;
					} else if ( c == 270) {
						if ( halfPrev == 1)
							rollOffset = rollOffset + ( M2 - Bai);

						if ( dbCharacter.chkctype( stringData[kb], 0) != 1) {
							int size;
							if ( fontSize.charAt( fontSize.length() - 1) == '8')
								size = 5;
							else
								size = 6;

							halfPrev = 1;
							k2 = size * spreadW;
						} else
							halfPrev = 0;

						k3 = rollOffset + M2;
						k4 = k2;
					} /* End of if-elseif-elseif */
				} /* End of if-else */

				// dblPoint must hold at least as many positions as there are characters;
				// pitchcount indexes it once per character.
				Position calcpoint = dblPoint[pitchcount];
				int y = calcpoint.getY();
				if ( prevY != y) prevY = y;

				int x = calcpoint.getX();
				if ( prevX != x) prevX = x;

				Pctl_Vertical_Position( y + k4);
				Pctl_Horizontal_Position( x + k3);

				switch ( ip) {
				case 0:  { /* ...00:ノーマル */
						 seflg = "C"; break;
					 }
					 case 1: { /* ...01:太文字 */
									 seflg = "E"; break;
								 }
					 default: {
									 seflg = "C"; break;
								 }
				} /* End of switch */

				// Each character is sent as ESC, the size command such as K9, the C/E bold suffix,
				// and then the character bytes.
				output( ( byte)0x1b);
				output( fontSize);
				output( seflg);

				if ( dbCharacter.chkctype( stringData[kb], 0)
							== 1)
				{
					// A double-byte character sends its lead and trail bytes, and kb skips both,
					// while it still takes a single position.
					output( stringData[kb]);
					kb++;
					output( stringData[kb]);
				} else {
					output( stringData[kb]);
				}

				kb++;
				pitchcount++;
			} /* End to while */
		} else {
			// X path: every byte is treated as one single-byte character, with a fixed 4-dot gap
			// offset.
			int kb = 0;
			pitchcount = 0;
			int prevX = -1;
			int prevY = -1;

			while ( kb < dbLength) {
				int k3 = 0;	/* 横方向の補正 */
				int k4 = 0;	/* 縦方向の補正 */
				Pctl_Roll( c / 90);

				Position calcpoint = dblPoint[pitchcount];
				calcpoint.getY();
				calcpoint.getX();
				if ( pitchflg == 1) {
					// In vertical writing each character is moved back by half of Bai along the
					// line, plus the gap for the rotation.
					int half = -1 * ( Bai / 2);
					int gap = 4;

					if ( c == 0) {
						k3 = half;
						k4 = gap;
					} else if ( c == 90) {
						k3 = gap;
						k4 = M2;
					} else if ( c == 180) {
						k4 = M3 - gap;
						k3 = M2 + half;
					} else if ( c == 270) {
						k3 = M3 + half + gap;
					} /* End of if-elseif-elseif-elseif */
				} else {
					int gap = 4;

					if ( c == 0) {
						k3 = 0;
						k4 = gap;
					} else if ( c == 90) {
						// At 90 degrees the first character (prevX still -1) starts the offset at
						// 0; each later one adds M3 - Bai.
						k4 = M2;

						/* 先頭文字かどうか */
						if ( prevX == -1)
							rollOffset = 0;
						else
							rollOffset = rollOffset + ( M3 - Bai);

						k3 = rollOffset;
					} else if ( c == 180) {
						k3 = M2;
						k4 = M3 - gap;
					} else if ( c == 270) {
						// At 270 degrees the offset starts at M3 instead, so rotated text grows
						// from the far edge.
						if ( prevX == -1)
							rollOffset = M3;
						else
							rollOffset = rollOffset + ( M3 - Bai);

						k3 = rollOffset - gap;
					} /* End of if-elseif-elseif-elseif */
				} /* End of if-else */

				int k2 = calcpoint.getY();
				int k = calcpoint.getX();
				// A negative final coordinate is clamped to 0 by zeroing both the base and the
				// offset, so nothing is placed off the page.
				if ( ( k2 + k4) < 0) {
					k2 = 0;
					k4 = 0;
				} /* End to if */

				if ( ( k + k3) < 0) {
					k = 0;
					k3 = 0;
				} /* End to if */

				if ( prevX != k) prevX = k;

				if ( prevY != k2) prevY = k2;

				if ( prevX != k) prevX = k;

				Pctl_Vertical_Position( (k2 + k4));

				Pctl_Horizontal_Position( ( k + k3));

				String s = "X";

				String fontSize = "";
				int a = 0;

				// Size is chosen against 15.9, 24 and 48 dots converted to points times 10. At 203
				// dpi the limits are 56, 85 and 170, so pt 100 gets X22 and pt 200 gets X23.
				if ( pt < ( int) ( 15.9 / dpi * 72 * 10)) {
					fontSize = s + "2" + "0";
				} else if ( pt < ( int) ( 24.0 / dpi * 72 * 10)) {
					fontSize = s + "2" + "1";
				} else if ( pt < ( int) ( 48.0 / dpi * 72 * 10)) {
					fontSize = s + "2" + "2";
				} else {
					fontSize = s + "2" + "3";
					a = 2;
				} /* End of if-elseif-elseif-else */

				// Sends ESC, X2n and a comma; the largest size adds one 0x30 byte before the
				// character.
				output( ( byte)0x1b);
				output( fontSize);
				output( ( byte)0x2c);
				if ( a == 2)
					output( ( byte)0x30);

				output( stringData[kb]);

				kb++;
				pitchcount++;
			} /* End to while */
		} /* End to if */
	} /* End of controlDrawingText(); */



	/**
	 * Returns 0 after a bitmap is sent, 1 after a barcode command is sent, and -2 when the data
	 * cannot be converted; rejected GS1 data throws SATOMR410.Notify instead.
	 */
	@Deprecated
	@Override
	protected byte controlDrawingBarcode(
		BarcodeDataAccess	accessor
	) {
		/* GS1 データバー（旧 RSS バーコード）かどうか。 */
		byte barcodeKind = (byte)accessor.getKind();
		// Kinds 24 to 30 are GS1 DataBar variants and take their own validation and command path.
		boolean isGS1DataBar
			= ( 29 == barcodeKind)
			|| ( 30 == barcodeKind)
			|| ( 28 == barcodeKind)
			|| ( 24 == barcodeKind)
			|| ( 26 == barcodeKind)
			|| ( 27 == barcodeKind)
			|| ( 25 == barcodeKind)
			;

		short dpi = fResolution;

		int posX = accessor.getPosX( dpi);
		int posY = accessor.getPosY( dpi);
		boolean isImage = false;

		/*
		 * Output Image or GS1DataBar.
		 */
		if ( isGS1DataBar) {
			isImage = ( 0 == getGS1DataBarImagePrint());
		} else {
			// Kind 19 follows the customer image setting when that setting is 0 or more; all other
			// non-GS1 kinds follow the general image setting. In each case 0 means print as an
			// image.
			isImage = ( 0 <= getCustomerBarcodeImagePrint() && 19 == barcodeKind)
				?
					( 0 == getCustomerBarcodeImagePrint())
				:
					( 0 == getBarcodeImagePrint())
				;
		} /* End of ifelse */

		if ( isImage) {
			try {
				controlDrawingImage(
					posX, posY, dpi,
					accessor.getBitmapImage( dpi)
				);
			} catch ( Exception e) {
				// Image errors become SATOMR410.Notify. A message with the error code, or -73 for
				// errors that are not VfrException, is built only when debug logging is on.
				if ( true == isDebugLog) {
					String title = ( true == isGS1DataBar) ? "GS1DataBar": "Barcode";
					String information
						= ( true == e instanceof VfrException)
							? String.format(
								"Code=[%s] ... Failed common operation that output %s image; %s",
								( ( VfrException)e).getErrorCode(), title, e.getMessage()
								)
							: String.format(
								"Code=[%s] ... Unkown error, wrong common operation that output %s image: %s; %s",
								-73, title, e.getClass().getName(), e.getMessage()
								)
						;
					throw new SATOMR410.Notify( information);
				} else {
					throw new SATOMR410.Notify();
				}
			}
			return 0;
		}

		/*
		 * Output GS1DataBar.
		 */
		if ( isGS1DataBar) {
			byte angle = 0;
			// Only direction 1 rotates, by angle / 90. If reading the option fails, the roll is
			// reset to 0 and angle stays 0, which also turns off the placement correction below.
			if ( 1 == accessor.getDir()) {
				try {
					angle = (byte)(accessor.getBarcodeOption().getAngle() / 90 );
					Pctl_Roll_ByTurnOut( angle);
				} catch( Exception ignore) {
					angle = 0;
					Pctl_Roll_ByTurnOut( ( byte)0);
				}
			} else {
				Pctl_Roll_ByTurnOut( ( byte)0);
			}

			int		ichBC;
			boolean		isCompositeACHack;
			boolean		isFullDataSeparatorHack;
			String		barcodeData = accessor.getDataString();
			final int	ichEndOfData = barcodeData.length();
			StringBuilder	convertingData = new StringBuilder( ichEndOfData);

			char	fullDataSeparator = getGS1DataBarDataSeparator();
			// When the configured separators are not the printer's own '|' and '#', matching
			// characters are rewritten to them. A character equal to both is treated as the data
			// separator.
			isCompositeACHack = ( '|' != fullDataSeparator);

			char	fnc1 = getGS1DataBarFNC1();
			isFullDataSeparatorHack = ( '#' != fnc1);

			if ( 0 < ichEndOfData) {
				final char	afterSegmentSeparator = getGS1DataBarCharSeparator();
				final char	applicatorStartCharCode = getGS1DataBarAIMarkerStart();
				final char	applicatorEndCharCode   = getGS1DataBarAIMarkerEnd();
				ichBC = 0;
				// Character separators and AI start/end markers are dropped. For example, with
				// markers '(' and ')', "(01)123" becomes "01123".
				do {
					char	bc = barcodeData.charAt( ichBC++);
					/*
					 * 区切り文字と AI マーカーを除き、データ区切りと FNC1 を置き換える。
					 */
					if ( ( bc != afterSegmentSeparator)
						&& ( bc != applicatorStartCharCode)
						&& ( bc != applicatorEndCharCode)
					) {
						if (( isCompositeACHack) && ( bc == fullDataSeparator)) { bc = '|'; }
						else if (( isFullDataSeparatorHack) && ( bc == fnc1)) { bc = '#'; }
						convertingData.append( bc);
					} /* End of if */
				} while ( ichEndOfData > ichBC);
			} /* End of if */

			final String	rsslData = barcodeData;
			String	bcData = convertingData.toString();
			int	bcLength = bcData.length();

			int expandLeft = 0;
			int expandUpper = 0;

			// Kinds 29 and 30 take the expanded checks; the other GS1 kinds take the fixed-length
			// checks.
			if ( ( 29 == barcodeKind)
				|| ( 30 == barcodeKind)
			) {
				/*
				 * AI(01) の場合、先頭 15 文字の後にチェックデジットを挿入する。
				 */
				int topdigit;
				convertingData.setLength( 0);
				// Only data starting with AI 01 gets the GTIN check-digit handling and the
				// 16-character minimum.
				if (( '0' == bcData.charAt( 0))
					&& ( '1' == bcData.charAt( 1))
				) {
					// When the check setting is below 1, the data lacks the GTIN check digit, so
					// it is computed and inserted after the first 15 characters.
					if ( 1 > getGS1DataBarExpandedGTINCDCheck()) {
						if ( 15 > bcLength) {
							if ( true == isDebugLog) {
								throw new SATOMR410.Notify( "Invalid barcode data: ".concat( rsslData));
							}
							throw new SATOMR410.Notify();
						} /* End of if */

						int	checkDigit;
						convertingData
							.append( bcData, 0, 15)
						;
						// Digits at index 2 to 14 are weighted 3 at even indexes and 1 at odd
						// ones. For "010451234567890" the sum is 104, 104 % 10 = 4, so 6 is
						// inserted.
						int sum = 0;
						final int	calcLengthS = convertingData.length();
						ichBC = 2;
						if ( ichBC < calcLengthS) {
							do {
								topdigit = ( convertingData.charAt( ichBC) - '0');
								sum += ( 0 == ichBC % 2) ? ( topdigit * 3): topdigit;
							} while ( ( calcLengthS) > ++ichBC);
						} /* End of if */

						sum = sum % 10;

						checkDigit = ( 0 == sum) ? 0: 10 - sum;

						convertingData.append( checkDigit);

						convertingData.append( bcData, 15, bcLength);
						bcData = convertingData.toString();
						bcLength = bcData.length();
					}

					// AI 01 plus a 14-digit GTIN needs at least 16 characters after insertion;
					// shorter data is rejected.
					if ( 16 > bcLength) {
						if ( true == isDebugLog) {
							throw new SATOMR410.Notify( "Invalid barcode data: ".concat( rsslData));
						}
						throw new SATOMR410.Notify();
					} /* End of if */
				} /* End of if */
			} else {
				final boolean	isComposite
					= ( 0 != accessor.getGS1DataBarAttribute().composite);
				// With the check setting above 0, the input carries its own 14th digit, which is
				// removed so the printer adds its own.
				if ( 0 < getGS1DataBarGTINCDCheck()) {
					if ( 14 > bcLength) {
						if ( true == isDebugLog) {
							throw new SATOMR410.Notify( "Invalid barcode data: ".concat( rsslData));
						}
						throw new SATOMR410.Notify();
					}
					/*
					 * 14 桁目を削除。
					 */
					convertingData.setLength( 0);
					convertingData
						.append( bcData, 0, 13)
						.append( bcData, 14, bcLength)
					;
					bcData = convertingData.toString();
					bcLength = bcData.length();
				} /* End of if */

				// At least 13 data digits are required. Anything past index 13 must be composite
				// data starting with '|'.
				if ( 13 > bcLength) {
					if ( true == isDebugLog) {
						throw new SATOMR410.Notify( "Invalid barcode data: ".concat( rsslData));
					}
					throw new SATOMR410.Notify();
				} /* End of if */

				if ( 13 < bcLength) {
					/*
					 * composite
					 */
					if ( isComposite) {
						char firstAfterChar = bcData.charAt( 13);
						if ( '|' != firstAfterChar) {
							if ( true == isDebugLog) {
								throw new SATOMR410.Notify(
										String.format( "Invalid data separator: %s%ninvalid barcode data: %s"
												, firstAfterChar, rsslData));
							}
							throw new SATOMR410.Notify();
						}
					} else {
						if ( true == isDebugLog) {
							throw new SATOMR410.Notify(
									String.format( "Invalid barcode...%n" +
									"\tData length for non-composite barcode: %s%nInvalid barcode data: %s" +
									"", bcLength, rsslData));
						}
						throw new SATOMR410.Notify();
					} /* End of if */
				} /* End of if */

				// Kind 28 additionally requires a first digit of 0 or 1.
				if ( 28 == barcodeKind
					&& ( '0' != bcData.charAt( 0)
						&& '1' != bcData.charAt( 0)
						)
					) {
					if ( true == isDebugLog) {
						throw new SATOMR410.Notify( "Invalid barcode data: ".concat( rsslData));
					}
					throw new SATOMR410.Notify();
				} /* End of if */

				//
				// Barcode Placement Hosei.
				//
				if( !isComposite) {
					// Rotation shifts the start point by a number of module widths for that kind
					// (74, 96 or 50). At 90 degrees it moves along Y, and at 270 degrees along X,
					// through height-based terms.
					if(angle == 1 )expandLeft
						= UnitConverter.mmToDpi( 28 == barcodeKind
						 ? accessor.getGS1DataBarAttribute().moduleWidth* 74.0
						 : 24 == barcodeKind
						 ? accessor.getGS1DataBarAttribute().moduleWidth* 96.0
						 : 26 != barcodeKind && 27 != barcodeKind
						 ? accessor.getGS1DataBarAttribute().moduleWidth* 96.0
						 : accessor.getGS1DataBarAttribute().moduleWidth* 50.0
						 , dpi, false);
					else if(angle == 3 ) {
						if ( 27 == barcodeKind) {
							GS1DataBarAttribute attribute = accessor.getGS1DataBarAttribute();
							expandUpper = UnitConverter.mmToDpi( attribute.moduleHeight* 2.0 + attribute.moduleWidth* 3.0, dpi, false);
						} else {
							expandUpper = UnitConverter.mmToDpi( 28 != barcodeKind && 24 != barcodeKind
									 ? accessor.getGS1DataBarAttribute().moduleWidth* 13.0
									 : accessor.getGS1DataBarAttribute().moduleHeight, dpi, false);
						}
					}
				}
			}

			// expandUpper is added to X and expandLeft to Y, matching the rotated frame.
			controlPosition(posX + expandUpper, posY + expandLeft, dpi);

			if ( 29 != barcodeKind && 30 != barcodeKind) {
				// Each non-expanded kind maps to a printer type character: 28→5, 24→1, 26→3, 27→4,
				// and any other (25)→2.
				Pctl_Bar_GS1Databar_without_ExpandedComposite(
					( 28 == barcodeKind
					 ? '5': 24 == barcodeKind
					 ? '1': 26 == barcodeKind
					 ? '3': 27 == barcodeKind
					 ? '4': '2'
					 ),
					UnitConverter.mmToDpi( accessor.getGS1DataBarAttribute().moduleWidth, dpi, false),
					bcData
						);
			} else {
				// Kind 29 always uses 22 segments per row; kind 30 uses the configured segment
				// count.
				Pctl_Bar_GS1Databar_ExpandedComposite(
					UnitConverter.mmToDpi( accessor.getGS1DataBarAttribute().moduleWidth, dpi, false),
					( 29 == barcodeKind
					 ? 22: accessor.getGS1DataBarAttribute().segmentCount
					 ),
					bcData
						);
			}

			// Returns 1, meaning the barcode was sent as printer commands.
			return 1;
		}
		/*
		 * Output Old Barcode.
		 */
		else {
			short angle;
			try {
				// A missing or failing barcode option falls back to angle 0.
				angle = (short)(accessor.getBarcodeOption().getAngle());
			} catch( Exception ignore) {
				angle =  0;
			}
			byte rotate = 0;
			if ( 1 == accessor.getDir()) {
				// With direction 1, angle 270 maps to roll 3, and every other angle, including 0,
				// maps to roll 1.
				rotate = ( byte)(( angle == 90) ? 1 :
						angle == 270 ? 3 :
						1 );
			}

			Pctl_Roll( rotate);
			//
			// Default Barcode Bairitsu.
			//
			fBarBairitsu = fDefBairitsu;
			// The resolution sets a minimum magnification: 203 dpi gives 2, 300 gives 3 and 600
			// gives 6. With BarBairitsu 1 at 300 dpi the result is raised to 3.
			byte defBairitsu = ( byte)( fResolution / 100);
			byte eigho = fBarBairitsu;
			//
			// Barcode Bairitsu(倍率).
			//
			if ( 0 < fBarBairitsuNew && 13 > fBarBairitsuNew) {
				eigho = fBarBairitsuNew;
			} /* End of if */
			// Only a magnification below the minimum is raised; a valid BarBairitsuNew at or above
			// it leaves the reset default in place.
			if ( eigho < defBairitsu) {
				fBarBairitsu = defBairitsu;
			}
			//
			// 縦印字時の倍率は最小 3.
			//
			if ( ( 1 == accessor.getDir())
				&& ( 3 > fBarBairitsu)
			) {
				fBarBairitsu = 3;
			} /* End of if */
			// The magnification is capped at 12, after the vertical minimum of 3.
			if ( 12 < fBarBairitsu) {
				fBarBairitsu = 12;
			} /* End of if */

			byte	barRatioOption = fBarBairitsu;

			int barPosX = accessor.getPosX( dpi);
			int barPosY = accessor.getPosY( dpi);
			//
			//  Barcode Ratio(バーコードの幅).
			//
			byte fLocalRatio = getBarRatio();

			byte barCodeKind = ( byte)accessor.getKind();
			final int bugFix = getBugFix();
			BarcodeBaseData barBase = ((BarcodeData)accessor).Base;
			String str = barBase.strData;

			// getBarWid returns at least five widths. The sixth entry, read only for CODE39,
			// JAN/UPC, ITF and CODE128, becomes barWidExt and selects the command branch below.
			int[] wid = LabelBarcodeData.getBarWid(
					accessor, dpi, fSatoPrp,
					fBarBaseWidth, fLocalRatio, fBarBairitsu
					);
			short bar_Wxn = ( short)wid[0];
			short bar_Wbn = ( short)wid[1];
			short bar_Wxw = ( short)wid[2];
			short bar_Wbw = ( short)wid[3];
			short bar_Wz  = ( short)wid[4];

			// dt shifts the start along Y by the full bar length for roll 1; dh shifts it along X
			// by the bar height for roll 3. Both keep the printed barcode on the item's box.
			int barLength = 0;	/* 縦印字時のバーコード長 */
			int dt = 0;			/* 縦方向の補正 */
			int dh = 0;			/* 横方向の補正 */
			byte barWidExt = 0;

			barBase.strData = str;

			String datastring;
			int RatioKind;

			switch ( barCodeKind) {
				// Unknown kinds are treated as NW7, and the switch falls through into that case.
				default:
					barCodeKind = 10;
				case 10: {	/* NW7 */
					RatioKind = ( int)'0';
					datastring = ( new LabelBarcodeData( bugFix))
						.getNw7Strings( accessor);
					// Bar length is summed per character from three width patterns: four
					// punctuation symbols, the start/stop letters A to D, and everything else.
					if ( 1 == rotate) {
						int StrCount = datastring.length();
						for ( int i = 0; StrCount > i; i++) {
							switch ( datastring.charAt( i)) {
								case ':':
								case '/':
								case '.':
								case '+': {
									barLength += ( bar_Wxn + bar_Wbn * 3 + bar_Wxw * 3); break;
								}
								case 'A':
								case 'B':
								case 'C':
								case 'D': {
									barLength += ( bar_Wxn * 3 + bar_Wbn + bar_Wxw + bar_Wbw * 2); break;
								}
								default: {
									barLength += ( bar_Wxn * 3 + bar_Wbn + bar_Wxw * 2 + bar_Wbw); break;
								}
							} /* 0f SWITCH END */
						} /* 0f FOR END */
						int gap = bar_Wz * ( datastring.length() - 1);
						// When getBarcodeRollChk is 0 the printer does not apply magnification to
						// the offset, so it is multiplied in here.
						dt = ( 0 == getBarcodeRollChk()) ? ( barLength + gap) * fBarBairitsu : barLength + gap;
					} else if ( 3 == rotate) {
						dh = accessor.getHeight( dpi);
					} /* 0f END */
					break;
				}
				case 11:
				case 12: {	/* CODE39 */
					LabelBarcodeData sec = new LabelBarcodeData( bugFix);
					if ( 11 == barCodeKind) {
						datastring = sec.getCD39Strings( accessor);
					} else {
						datastring = sec.getCD39ChkStrings( accessor);
						// An empty check-digit string means the data could not be converted, and
						// the barcode is rejected with -2.
						if (( datastring.length()) < 1) {
							return -2;
						} /* 0f if */
					}
					RatioKind = ( int)'1';
					barWidExt = ( byte)wid[5];
					if ( 1 == rotate) {
						int StrCount = datastring.length();
						for ( int i = 0; StrCount > i; i++) {
							switch ( datastring.charAt( i)) {
								case '$':
								case '/':
								case '+':
								case '%': {
									barLength += ( bar_Wxn * 5 + bar_Wxw + bar_Wbw * 3); break;
								}
								default: {
									barLength += ( bar_Wxn * 3 + bar_Wbn * 2 + bar_Wxw * 3 + bar_Wbw); break;
								}
							} /* 0f SWITCH END */
						} /* 0f FOR END */
						int gap = bar_Wz * ( datastring.length() - 1);
						dt = ( 0 == getBarcodeRollChk()) ? ( barLength + gap) * fBarBairitsu : barLength + gap;
						break;
					}
					if ( 3 == rotate) {
						dh = accessor.getHeight( dpi);
					} /* 0f END */
					break;
				}
				case 13:
				case 14: {	/* JAN/UPC */
					LabelBarcodeData sec = new LabelBarcodeData( bugFix);
					// The helper can turn a 13 or 8 request into kind 17 or 18, and each resulting
					// kind gets its own ratio character. Any other result is rejected.
					datastring = sec.getJanUpcBarTypeByUnCheckDigitUPC( 13 == barCodeKind ? 13 : 8, accessor, getNumberSystem());
					barCodeKind = sec.getBarcodeKind();
					if ( 13 == barCodeKind) {
						RatioKind = ( int)'3';
					} else if ( 14 == barCodeKind) {
						RatioKind = ( int)'4';
					} else if ( 17 == barCodeKind) {
						RatioKind = ( int)'H';
					} else {
						if ( 18 != barCodeKind) {
							return -2;
						}
						RatioKind = ( int)'E';
					} /* End of if */
					barWidExt = ( byte)wid[5];
					/* モジュール数 */
					int modules = 13 != barCodeKind && 17 != barCodeKind
						? 14 == barCodeKind ? 67 : 1 == ( 1 & bugFix) ? 51 : 52
						: 95;
					// Vertical offset equals module count times magnification, for example 95 × 3
					// = 285 dots for a 13-digit code.
					if ( 1 == rotate) {
						dt = modules * fBarBairitsu;
						break;
					}
					if ( 3 == rotate) {
						dh = accessor.getHeight( dpi);
					} /* END */
					break;
				}
				case 15: {	/* ITF */
					RatioKind = ( int)'2';
					datastring = ( new LabelBarcodeData( bugFix))
						.getITFStrings( accessor);
					barWidExt = ( byte)wid[5];
					if ( 1 == rotate) {
						// ITF encodes digits in pairs, so the per-pair pattern is multiplied by
						// half the string length, plus the start and stop patterns.
						int length = ( bar_Wxn * 3 + bar_Wbn * 2 + bar_Wxw * 3 + bar_Wbw * 2) * datastring.length() / 2 +
							( bar_Wxn * 2 + bar_Wxw * 2) +
							bar_Wbn + bar_Wxn + bar_Wxw;
						dt = ( 0 == getBarcodeRollChk()) ? length * fBarBairitsu : length;
						break;
					}
					if ( 3 == rotate) {
						dh = accessor.getHeight( dpi);
					} /* 0f END */
					break;
				}
				case 16:
				case 20:
				case 22: {	/* CODE128 */
					// Bit 2 of getBugFix selects the newer CODE128 conversion; otherwise the
					// previous conversion is used.
					if( (bugFix & ( 1 << 2)) == ( 1 << 2))
					{
						if((16 != barCodeKind && 22 != barCodeKind)
								|| true != BarcodeCODE128.EAN128ExFunctions.isTarget( accessor.getDataString())){
							datastring = LabelBarcodeData.getCD128StringsN(
									LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters.SATOMR410, accessor, barCodeKind,
									getCODE128CodeCSwitchCount(),
									null);
						}else{
							datastring = LabelBarcodeData.convertInputDataForEAN128Ex( accessor.getDataString());
						}
					}else{
						datastring = ( $ATOLegacyBarcodeFactory.getCD128StringsPreviousBugFix( accessor, getCODE128CodeCSwitchCount(), bugFix));
					}
					RatioKind = ( int)'G';
					barWidExt = ( byte)wid[5];
					if ( 1 == rotate) {
						if ( ( 16 != accessor.getKind() && 22 != accessor.getKind())
							|| !BarcodeCODE128.EAN128ExFunctions.isTarget( accessor.getDataString()))
						{
							/* キャラクタ数を数える。'>' に続く文字は切替指定。 */
							int codeSet = 0;
							int StrCount = datastring.length();
							for ( int i = 0; StrCount > i; i++) {
								if ( '>' == datastring.charAt( i)) {
									i++;
									switch ( datastring.charAt( i)) {
										case 'D':
										case 'G':
										case 'H': {
											codeSet = 'B'; break;
										}
										case 'C':
										case 'I': {
											codeSet = 'C'; break;
										}
										case 'J': {
											codeSet = 'J'; break;
										}
										default: {
											break;
										}
									} /* End of switch */
								} else if ( 'C' == codeSet) {
									// In code set C each symbol carries two characters, so one is
									// skipped.
									i++;
								} /* End of if */
								barLength++;
							} /* 0f FOR END */
							// Adds one more symbol beyond the counted data.
							barLength++;
						} else {
							barLength = BarcodeCODE128.EAN128ExFunctions.createPattern( null, accessor.getDataString()) + 1;
						} /* 0f END */
						// Each symbol is 11 modules plus 13 for the stop. For example, 4 symbols
						// at magnification 3 give (44 + 13) × 3 = 171 dots.
						dt = ( 11 * barLength + 13) * fBarBairitsu;
					} else if ( 3 == rotate) {
						dh = accessor.getHeight( dpi);
					} /* 0f END */
					// All CODE128 variants are sent as kind 16 from here on.
					barCodeKind = 16;
					break;
				}
			} /* 0f SWITCH END */

			// Position is set after the switch, so dt and dh from each case apply.
			Pctl_Vertical_Position( barPosY + dt);
			Pctl_Horizontal_Position( barPosX + dh);

			// Fixed-ratio commands (1:2, 1:2.5, 1:3) are used here. CODE128 always uses the 1:3
			// command with type G.
			if ( 0 == barWidExt && 1 == fSatoPrp) {
				if ( 10 != barCodeKind && 11 != barCodeKind && 12 != barCodeKind && 15 != barCodeKind) {
					if ( 13 != barCodeKind && 14 != barCodeKind && 17 != barCodeKind && 18 != barCodeKind) {
						if ( 16 == barCodeKind) {
							Pctl_Bar_Ratio_130( 'G', barRatioOption, accessor.getHeight( dpi), datastring);
						}
					} else {
						byte savedRatio = 0;
						// Kind 18 is printed with ratio 30. The previous ratio is restored after
						// the 1:3 command, which is the only branch this forced value can reach.
						if ( 18 == barCodeKind && 30 != fLocalRatio) {
							savedRatio = fLocalRatio;
							fLocalRatio = 30;
							setBarRatio( ( byte)30);
						}
						if ( 20 == fLocalRatio) {
							Pctl_Bar_Ratio_120( ( char)RatioKind, barRatioOption, accessor.getHeight( dpi), datastring);
							// Human-readable digits are added only when the magnification reaches
							// the resolution minimum. Magnification 2 or 3 uses the X22 font, and
							// other values use OB.
							if ( barRatioOption >= defBairitsu) {
								try {
									Pctl_JAN_Human( 2 != barRatioOption && 3 != barRatioOption ? "OB" : "X22,",
											datastring.getBytes( getBarcodeEncoding()));
								} catch ( Exception e) {
									return -2;
								}
							}
						} else if ( 25 == fLocalRatio) {
							Pctl_Bar_Ratio_125( ( char)RatioKind, barRatioOption, accessor.getHeight( dpi), datastring);
						} else {
							Pctl_Bar_Ratio_130( ( char)RatioKind, barRatioOption, accessor.getHeight( dpi), datastring);
							if ( 0 != savedRatio) {
								setBarRatio( savedRatio);
							}
						}
					}
				} else if ( 20 == fLocalRatio) {
					Pctl_Bar_Ratio_120( ( char)RatioKind, barRatioOption, accessor.getHeight( dpi), datastring);
				} else if ( 25 == fLocalRatio) {
					Pctl_Bar_Ratio_125( ( char)RatioKind, barRatioOption, accessor.getHeight( dpi), datastring);
				} else {
					Pctl_Bar_Ratio_130( ( char)RatioKind, barRatioOption, accessor.getHeight( dpi), datastring);
				}
			} else if ( 10 != barCodeKind && 11 != barCodeKind && 12 != barCodeKind && 15 != barCodeKind) {
				if ( 16 == barCodeKind) {
					Pctl_Bar_Ratio_130( 'G', barRatioOption, accessor.getHeight( dpi), datastring);
				} else if ( 13 == barCodeKind || 14 == barCodeKind || 17 == barCodeKind || 18 == barCodeKind) {
					byte savedRatio = 0;
					if ( 18 == barCodeKind && 30 != fLocalRatio) {
						savedRatio = fLocalRatio;
						fLocalRatio = 30;
						setBarRatio( ( byte)30);
					}
					if ( 20 == fLocalRatio) {
						Pctl_Bar_Ratio_120( ( char)RatioKind, barRatioOption, accessor.getHeight( dpi), datastring);
						if ( barRatioOption >= defBairitsu) {
							try {
								Pctl_JAN_Human( 2 != barRatioOption && 3 != barRatioOption ? "OB" : "X22,",
										datastring.getBytes( getBarcodeEncoding()));
							} catch ( Exception e) {
								return -2;
							}
						}
					} else if ( 25 == fLocalRatio) {
						Pctl_Bar_Ratio_125( ( char)RatioKind, barRatioOption, accessor.getHeight( dpi), datastring);
					} else {
						Pctl_Bar_Ratio_130( ( char)RatioKind, barRatioOption, accessor.getHeight( dpi), datastring);
						if ( 0 != savedRatio) {
							setBarRatio( savedRatio);
						}
					}
				}
			} else {
				// Here NW7, CODE39 and ITF register their own four widths and then print with the
				// current magnification.
				Pctl_Bar_Ratio_Entry( ( char)RatioKind, bar_Wxw, bar_Wbw, bar_Wxn, bar_Wbn);
				Pctl_Bar_Ratio_Print( fBarBairitsu, accessor.getHeight( dpi), datastring);
			} /* 0f IF */
			// Reaching this point means a barcode command was sent, so it returns 1.
			return 1;
		}
	} /* End of controlDrawingBarcode(); */


	@Deprecated
	@Override
	protected void controlDrawingVariablePitchText(
		SATOMR410	digest,
		TextDataAccess	accessor,
		String	usedString
	) {
		// Variable-pitch text is not available in this driver, and calling it throws.
		throw new UnsupportedOperationException();
	} /* End of controlDrawingVariablePitchText(); */


	@Deprecated
	@Override
	protected void controlDrawingFixedPitchText(
		SATOMR410	digest,
		TextDataAccess	accessor,
		String	usedString
	) {
		// Fixed-pitch text is not available either, and calling it throws.
		throw new UnsupportedOperationException();
	} /* End of controlDrawingFixedPitchText(); */

} /* End of class: VfrSATOEarly63Driver */
