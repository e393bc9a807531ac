package jp.co.cybelio.vfreport;

/**
 * HP PCL5 composer class.
 */
class PCL5Composer extends PCL5Driver {

	/**
	 * Constructor.
	 *
	 * @param v VfrSpooler object in which the driver directly writes data.
	 */
	protected PCL5Composer(VfrSpooler v) { super(v); }

	/**
	 * Enter PCL command mode.
	 *
	 * Uses the PJL {@code ENTER LANGUAGE} command.
	 */
	protected void enterPcl() {
		pjlCommand(new byte[]{'E', 'N', 'T', 'E', 'R'},
				new byte[]{'L', 'A', 'N', 'G', 'U', 'A', 'G', 'E'},
				"PCL");
	}

	/**
	 * Enable duplex printing.
	 *
	 * @param enabled {@code true} for duplex printing and {@code false} for simplex printing.
	 */
	protected void enableDuplex(boolean enabled) {
		pjlSetCommand(new byte[]{'D', 'U', 'P', 'L', 'E', 'X'},
				enabled ? "ON" : "OFF");
	}

	/**
	 * Select printing edge - short or long - for duplex printing.
	 *
	 * @param isLongEdge {@code true} for long-edge printing and {@code false} for short-edge printing.
	 */
	protected void selectDupEdge(boolean isLongEdge) {
		pjlSetCommand(new byte[]{'B', 'I', 'N', 'D', 'I', 'N', 'G'},
				isLongEdge ? "LONGEDGE" : "SHORTEDGE");
	}

	/**
	 * Set N-up printing mode.
	 *
	 * @param number Of sub pages onto which a logical page on master is to be reduced.
	 * Set to 1 to cancel N-up printing.
	 */
	protected void setNup(int number) {
		pjlSetCommand(new byte[]{'N', 'U', 'P'},
				Integer.toString(number));
	}

	/**
	 * Reset printer.
	 */
	protected void resetPrinter() { escapeSequence((byte) 'E'); }

	/**
	 * Exit to non-PCL mode irrespective of current mode.
	 */
	public void universalExit() { escapeSequence((byte) '%', -12345, (byte) 'X'); }

	/**
	 * Set copy number.
	 *
	 * @param number Of hardcopies to be printed.
	 */
	public void setCopyNumber(int number) { escapeSequence((byte) '&', (byte) 'l', number, (byte) 'X'); }

	/**
	 * Select simplex/duplex operation.
	 *
	 * @param mode Selects simplex: 0, Duplex with long-edge binding: 1,
	 * Duplex with short-edge binding: 2.
	 */
	public void printSimplexOrDuplex(int mode) { escapeSequence((byte) '&', (byte) 'l', mode, (byte) 'S'); }

	/**
	 * Reference left offset.
	 *
	 * @param distance X location of reference point
	 */
	public void registrateLeftOffset(int distance) { escapeSequence((byte) '&', (byte) 'l', distance, (byte) 'U'); }

	/**
	 * Register top offset.
	 *
	 * @param distance Y location of reference point
	 */
	public void registrateTopOffset(int distance) { escapeSequence((byte) '&', (byte) 'l', distance, (byte) 'Z'); }

	/**
	 * Partition a job/page.
	 *
	 * For example, use this sequence just before start a new page
	 * that should begin a new job.
	 */
	protected void separateJob() { escapeSequence((byte) '&', (byte) 'l', 1, (byte) 'T'); }

	/**
	 * Select output bin.
	 *
	 * @param bin Output bin to select.
	 */
	protected void selectOutputBin(int bin) { escapeSequence((byte) '&', (byte) 'l', bin, (byte) 'G'); }

	/**
	 * Unify measurement unit used in PCL5 commands.
	 *
	 * @param number deci-points per inch, UPI*DPI=750.
	 * UPI dots per inch should be multiple of 10.
	 * If 0, then use UPI=300, DPI=2.5.
	 */
	protected void measureUnit(int number) { escapeSequence((byte)'&', (byte)'u', number, (byte)'D'); }

	/**
	 * Set size of master.
	 *
	 * @param type PCL5 paper size ID of paper
	 */
	protected void sizePage(int type) { escapeSequence((byte)'&', (byte)'l', type, (byte)'A'); }

	/**
	 * Set paper source.
	 *
	 * @param type Bin ID of the paper source
	 */
	protected void sourcePaper(int type) { escapeSequence((byte)'&', (byte)'l', type, (byte)'H'); }

	/**
	 * Set orientation of master.
	 *
	 * Orientation of coordinate system is not changed,
	 * but vertical and horizontal directions are swapped.
	 *
	 * @param type Orientation type: 0 for PORTRAIT,
	 * 1 for LANDSCAPE, 2 for REVERSE_PORTRAIT and
	 * 3 for REVERSE_LANDSCAPE.
	 */
	protected void orientateLogicalPage(int type) { escapeSequence((byte)'&', (byte)'l', type, (byte)'O'); }

	/**
	 * Call direct call-mode prints.
	 *
	 * @param type Selects monochrome GL2D: 1 or colored GL2D: -3.
	 */
	protected void directPrint(int type) { escapeSequence((byte)'&', (byte)'a', type, (byte)'P'); }

	/**
	 * Set top margin of master.
	 *
	 * @param number Top returning point in decipoint, UPI*DPI=750.
	 * UPI dots per inch should be multiple of 10.
	 * If 0, then use UPI=300, DPI=2.5.
	 */
	protected void marginTop(int number) { escapeSequence((byte)'&', (byte)'l', number, (byte)'E'); }

	/**
	 * Position cursor horizontally by absolute distance from left edge of logical page.
	 *
	 * @param distance In decipoint, UPI*DPI=750.
	 * UPI dots per inch should be multiple of 10.
	 * If 0, then use UPI=300, DPI=2.5.
	 */
	protected void positionCursorHorizontally(int distance) { escapeSequence((byte)'*', (byte)'p', distance, (byte)'X');}

	/**
	 * Position cursor horizontally by relative distance from current cursor location.
	 *
	 * @param distance In decipoint, UPI*DPI=750.
	 * UPI dots per inch should be multiple of 10.
	 * If 0, then use UPI=300, DPI=2.5.
	 */
	protected void positionCursorHorizontally2(int distance) { escapeSequence((byte)'*', (byte)'p', (byte)'+', distance, (byte)'X');}

	/**
	 * Position cursor vertically by absolute distance from top edge of logical page.
	 *
	 * @param distance In decipoint, UPI*DPI=750.
	 * UPI dots per inch should be multiple of 10.
	 * If 0, then use UPI=300, DPI=2.5.
	 */
	protected void positionCursorVertically(int distance) { escapeSequence((byte)'*', (byte)'p', distance, (byte)'Y');}

	/**
	 * Position cursor vertically by relative distance from current cursor location.
	 *
	 * @param distance In decipoint, UPI*DPI=750.
	 * UPI dots per inch should be multiple of 10.
	 * If 0, then use UPI=300, DPI=2.5.
	 */
	protected void positionCursorVertically2(int distance) { escapeSequence((byte)'*', (byte)'p', (byte)'+', distance, (byte)'Y');}

	/**
	 * Set primary symbol set for desired font.
	 *
	 * @param type Desired (64 or over) or tentative (63 or less) font, or soft font.
	 * @param value Value of the symbol set ID.
	 */
	protected void setPrimarySymbol(int type, byte value) { escapeSequence((byte)'(', type, value); }

	/**
	 * Set secondary symbol set for desired font.
	 *
	 * @param type Desired (64 or over) or tentative (63 or less) font, or soft font.
	 * @param value Value of the symbol set ID.
	 */
	protected void setSecondarySymbol(int type, byte value) { escapeSequence((byte)')', type, value); }

	/**
	 * Set primary font spacing.
	 *
	 * @param type Value of spacing.
	 */
	protected void setPrimarySpacing(int type) { escapeSequence((byte) '(', (byte)'s', type, (byte)'P'); }

	/**
	 * Set secondary font spacing.
	 *
	 * @param type Value of spacing.
	 */
	protected void setSecondarySpacing(int type) { escapeSequence((byte) ')', (byte)'s', type, (byte)'P'); }

	/**
	 * Set primary font horizontal pitch in cpi.
	 *
	 * @param type Cpi value of pitch.
	 */
	protected void setPrimaryPitch(float type) { escapeSequence((byte) '(', (byte)'s', type, (byte)'H'); }

	/**
	 * Set secondary font horizontal pitch in cpi.
	 *
	 * @param type Cpi value of pitch.
	 */
	protected void setSecondaryPitch(float type) { escapeSequence((byte) ')', (byte)'s', type, (byte)'H'); }

	/**
	 * Set primary font height.
	 *
	 * @param type Value of line points; one line point = 1/72 inch.
	 */
	protected void setPrimaryFontHeight(int type) { escapeSequence((byte) '(', (byte)'s', type, (byte)'V'); }

	protected void setPrimaryFontHeight(float type) { escapeSequence((byte) '(', (byte)'s', type, (byte)'V'); }

	/**
	 * Set secondary font height.
	 *
	 * @param type Value of line points; one line point = 1/72 inch.
	 */
	protected void setSecondaryFontHeight(int type) { escapeSequence((byte) ')', (byte)'s', type, (byte)'V'); }

	protected void setSecondaryFontHeight(float type) { escapeSequence((byte) ')', (byte)'s', type, (byte)'V'); }

	/**
	 * Set primary font style.
	 *
	 * @param type Value of style.
	 */
	protected void setPrimaryFontStyle(int type) { escapeSequence((byte) '(', (byte)'s', type, (byte)'S'); }

	/**
	 * Set secondary font style.
	 *
	 * @param type Value of style.
	 */
	protected void setSecondaryFontStyle(int type) { escapeSequence((byte) ')', (byte)'s', type, (byte)'S'); }

	/**
	 * Set primary font stroke weight.
	 *
	 * @param type Value of stroke weight.
	 */
	protected void setPrimaryFontStrokeWight(int type) { escapeSequence((byte) '(', (byte)'s', type, (byte)'B'); }

	/**
	 * Set secondary font stroke weight.
	 *
	 * @param type Value of stroke weight.
	 */
	protected void setSecondaryFontStrokeWight(int type) { escapeSequence((byte) ')', (byte)'s', type, (byte)'B'); }

	/**
	 * Set primary font typeface family.
	 *
	 * @param type Value of typeface family.
	 */
	protected void setPrimaryFontTypefaceFamily(int type) { escapeSequence((byte) '(', (byte)'s', type, (byte)'T'); }

	/**
	 * Set secondary font typeface family.
	 *
	 * @param type Value of typeface family.
	 */
	protected void setSecondaryFontTypefaceFamily(int type) { escapeSequence((byte) ')', (byte)'s', type, (byte)'T'); }

	/**
	 * Designate font for desired font.
	 *
	 * @param type Desired (64 or over) or tentative (63 or less) font, or soft font.
	 */
	protected void setFontSelectionByID(int type) { escapeSequence((byte) '(', type, (byte)'X'); }

	/**
	 * Designate font for tentative font.
	 *
	 * @param type Tentative font ID: 0, 1 or 4095.
	 */
	protected void setFontID(int type) { escapeSequence((byte)'*', (byte)'c', type, (byte)'D'); }

	/**
	 * Delete/designate temporally/designate permanently a tentative font.
	 *
	 * @param type Operation ID for the outstanding font.
	 */
	protected void setFontControl(int type) { escapeSequence((byte)'*', (byte)'c', type, (byte)'F'); }

	/**
	 * Define soft font.
	 *
	 * @param data Font header data.
	 */
	protected void setFontHeader(byte data[]) {
		escapeSequence((byte)')', (byte)'s', data.length, (byte)'W');
		directOutput(data);
	}

	/**
	 * Designate character code.
	 *
	 * @param type Code overridden in the locale.
	 */
	protected void setCharacterCode(int type) { escapeSequence((byte)'*', (byte)'c', type, (byte)'E'); }

	/**
	 * Define character glyph.
	 *
	 * @param cHead Character descriptor.
	 * @param cBody Binary characterizing data.
	 */
	protected void setCharacterDefinition(byte cHead[], byte cBody[]) {
		escapeSequence((byte)'(', (byte)'s', cHead.length + cBody.length, (byte)'W');
		directOutput(cHead);
		directOutput(cBody);
	}

	/**
	 * Designate called macro ID.
	 *
	 * @param type Macro ID of PCL5 drawing code; used in designation
	 * for starting definition of a macro.
	 */
	protected void setMacroID(int type) { escapeSequence((byte)'&', (byte)'f', type, (byte)'Y'); }

	/**
	 * Control call/start/stop/delete/-older temporary macro.
	 *
	 * @param type Code of macro control.
	 */
	protected void controlMacro(int type) { escapeSequence((byte)'&', (byte)'f', type, (byte)'X'); }

	/**
	 * Set source/source-and-pattern transparency mode for super-positions.
	 * Source and pattern transparency modes are set at the same time.
	 * For individual setting transparency mode, use
	 * {@link #setSourceTransparencyMode(int)} and
	 * {@link #setPatternTransparencyMode(int)} respectively.
	 *
	 * @param type Type of operations: opaque: 0 or transparent: 1.
	 */
	protected void setSourceTransparencyMode(int type) { escapeSequence((byte)'*', (byte)'v', type, (byte)'N'); }

	/**
	 * Set pattern transparency mode for super-positions.
	 * Only pattern transparency mode is set.
	 * For setting both source and pattern transparency mode at the same time,
	 * use {@link #setSourceTransparencyMode(int)}.
	 *
	 * @param type Type of operations: opaque: 0 or transparent: 1.
	 */
	protected void setPatternTransparencyMode(int type) { escapeSequence((byte)'*', (byte)'v', type, (byte)'O'); }

	/**
	 * Designate desired pattern for tentative pattern.
	 *
	 * @param type Value of pattern ID.
	 */
	protected void setPatternID(int type) { escapeSequence((byte)'*', (byte)'c', type, (byte)'G'); }

	/**
	 * Set current tentative pattern.
	 *
	 * @param type Tentative pattern ID: 0, normally set before
	 * {@link #sizeRectangleHorizontally(int)};
	 * Current pattern ID: 1, normally set after
	 * {@link #fillRectangularArea(int)}.
	 */
	protected void selectCurrentPattern(int type) { escapeSequence((byte)'*', (byte)'v', type, (byte)'T'); }

	/**
	 * Set horizontal rectangle size by absolute horizontal distance
	 * from current cursor location.
	 * Call this command before setting rectangle size with
	 * {@link #sizeRectangleVertically(int)}.
	 *
	 * @param type In decipoint, UPI*DPI=750.
	 * UPI dots per inch should be multiple of 10.
	 * If 0, then use UPI=300, DPI=2.5.
	 */
	protected void sizeRectangleHorizontally(int type) { escapeSequence((byte)'*', (byte)'c', type, (byte)'A'); }

	/**
	 * Set vertical rectangle size by relative vertical distance from
	 * current cursor location.
	 * Call this command after setting rectangle size with
	 * {@link #sizeRectangleHorizontally(int)}.
	 *
	 * @param type In decipoint, UPI*DPI=750.
	 * UPI dots per inch should be multiple of 10.
	 * If 0, then use UPI=300, DPI=2.5.
	 */
	protected void sizeRectangleVertically(int type) { escapeSequence((byte)'*', (byte)'c', type, (byte)'B'); }

	/**
	 * Fill rectangular area with the current tentative pattern,
	 * whose size is defined by the both of
	 * {@link #sizeRectangleHorizontally(int)}
	 * and {@link #sizeRectangleVertically(int)}.
	 * Call this command after setting rectangle size with
	 * {@link #sizeRectangleVertically(int)}.
	 *
	 * @param type Type of fill: filling starting from cursor location is followed by
	 * cursor moves vertically down from the cusor location: 0,
	 * filling is without any cursor move: 2, and
	 * filling is followed by cursor moves horizontally from the cusor location: 3.
	 */
	protected void fillRectangularArea(int type) { escapeSequence((byte)'*', (byte)'c', type, (byte)'P'); }

	/**
	 * Set resolution of raster graphics.
	 *
	 * @param type In dots per inch, should be set with one of the values 100, 150, 300 or 600.
	 */
	protected void setRasterGraphicsResolution(int type) { escapeSequence((byte)'*', (byte)'t', type, (byte)'R'); }

	/**
	 * Set the raster graphics presentation mode.
	 *
	 * @param type Set to 1 to start the top line at cursor position;
	 * set to 2 to start the top line at current left print edge, regardless of cursor's current X position.
	 */
	protected void setRasterGraphicsPresentationMode(int type) { escapeSequence((byte)'*', (byte)'r', type, (byte)'F'); }

	/**
	 * Incrementally set integer height of raster.
	 *
	 * @param value Height of raster in pixels.
	 */
	protected void setRasterHeight(int value) { escapeSequence((byte)'*', (byte)'r', value, (byte)'T'); }

	/**
	 * Set integer width of raster.
	 *
	 * @param value Width of raster in pixels.
	 */
	protected void setRasterWidth(int value) { escapeSequence((byte)'*', (byte)'r', value, (byte)'S'); }

	/**
	 * Start raster graphics.
	 *
	 * @param value Raster start mode.
	 */
	protected void startRasterGraphics(int value) { escapeSequence((byte)'*', (byte)'r', value, (byte)'A'); }

	/**
	 * Select compression method used for the following data rows
	 * until the end of raster graphics ({@code Esc*rC}).
	 *
	 * @param type No compression: 0,
	 * run-length encoding: 1,
	 * tagged image file format pack bit compression: 2,
	 * Delta row compression: 3,
	 * Adaptive compression mode: 5,
	 * Interleaved adaptive compression mode: 21,
	 * Symbol BDA-based method 2: 7,
	 * Symbol BDA-based method 3: 8.
	 */
	protected void setCompressionMethod(int type) { escapeSequence((byte)'*', (byte)'b', type, (byte)'M'); }

	/**
	 * Transfer raster data by row.
	 *
	 * @param length Row data length in [bytes].
	 * To skip a row, set length 0 and data null.
	 * @param data Data after compression.
	 */
	protected void transferRasterData(int length, byte data[]) { escapeSequence((byte)'*', (byte)'b', length, (byte)'W', data); }

	/**
	 * End raster graphics ({@code Esc*rC}).
	 */
	protected void endRasterGraphics() { escapeSequence((byte)'*', (byte)'r', (byte)'C'); }

	/**
	 * Set picture frame horizontal size, calculated by the equation:
	 * picture frame size = [picture frame size in decipoints]/720 inches.
	 *
	 * @param type In decipoint, 720/inch.
	 */
	protected void sizePictureFrameHorizontally(int type) { escapeSequence((byte)'*', (byte)'c', type, (byte)'X'); }

	/**
	 * Set picture frame vertical size, calculated by the equation:
	 * picture frame size = [picture frame size in decipoints]/720 inches.
	 *
	 * @param type In decipoint, 720/inch.
	 */
	protected void sizePictureFrameVertically(int type) { escapeSequence((byte)'*', (byte)'c', type, (byte)'Y'); }

	/**
	 * Set picture frame anchor point.
	 * Anchor point lies at top left corner of the frame.
	 */
	protected void setPictureFrameAnchorPoint() { escapeSequence((byte)'*', (byte)'c', 0, (byte)'T'); }

	/**
	 * Enter HP GL/2 mode.
	 *
	 * @param mode Mode value of the command.
	 */
	protected void enterHPGL2Mode(int mode) { escapeSequence((byte)'%', mode, (byte)'B'); }

	/**
	 * Enter PCL mode.
	 *
	 * @param mode Mode value of the command.
	 */
	protected void enterPCLMode(int mode) { escapeSequence((byte)'%', mode, (byte)'A'); }

	/**
	 * Set the default user coordinate system; an addressable point location
	 * in the viewing frame with its coordinates and a cropping area
	 * location relative to the defined coordinate system.
	 */
	protected void initializeHPGL() { hpglCommand(new byte[]{'I', 'N'}); }

	/**
	 * Set value of new scaling points defined by two absolute coordinates,
	 * by specifying the lower left hand and upper right hand corners
	 * of the logical page area. Unlike {@link #plotAbsolute(int, int)},
	 * {@code IP} command changes {@code P1} and {@code P2} locations,
	 * but the current pen, fill and line attributes associated with {@code P1}
	 * and {@code P2} are maintained.
	 *
	 * @param x1 Absolute x-coordinate for {@code P1}.
	 * @param y1 Absolute y-coordinate for {@code P1}.
	 * @param x2 Absolute x-coordinate for {@code P2}.
	 * @param y2 Absolute y-coordinate for {@code P2}.
	 */
	protected void inputP1P2(int x1, int y1, int x2, int y2) { hpglCommand(new byte[]{'I', 'P'}, x1, y1, x2, y2); }

	/**
	 * Enlarge or reduce the scale of the coordinate system.
	 *
	 * @param x1 x-coordinate for {@code P1}.
	 * @param y1 y-coordinate for {@code P1}.
	 * @param x2 x-coordinate for {@code P2}.
	 * @param y2 y-coordinate for {@code P2}.
	 */
	protected void scale(int x1, int y1, int x2, int y2) { hpglCommand(new byte[]{'S', 'C'}, x1, y1, x2, y2); }

	/**
	 * Specify the center of an arc is absolutely located.
	 *
	 * @param x Absolute X-coordinate of the center of circle.
	 * @param y Absolute Y-coordinate of the center of circle.
	 * @param angle Sweep angle from the starting angle (0 degree).
	 */
	protected void drawArcAbsolute(int x, int y, int angle) { hpglCommand(new byte[]{'A', 'A'}, x, y, angle); }

	/**
	 * Specify the center of an arc is relatively located.
	 *
	 * @param x Relative X-coordinate of the center of circle.
	 * @param y Relative Y-coordinate of the center of circle.
	 * @param angle Sweep angle from the starting angle of 90 degrees.
	 */
	protected void drawArcRelative(int x, int y, int angle) { hpglCommand(new byte[]{'A', 'R'}, x, y, angle); }

	/**
	 * Move the pen to an absolute location.
	 * Starting and ending points of the line are given by the user and
	 * visibility of the drawn line depends on whether the pen is
	 * in the up or down position.
	 * Otherwise, only moves the pen to the given destination without
	 * drawing a line.
	 *
	 * @param x New absolute X-coordinate.
	 * @param y New absolute Y-coordinate.
	 */
	protected void plotAbsolute(int x, int y) { hpglVariableCommand(new byte[]{'P', 'A'}, x, y); }

	/**
	 * Move the pen to an absolute location.
	 * Starting point is the current pen location and
	 * ending point is given by the user.
	 * The line segment between the starting point and the ending point is always drawn.
	 *
	 * @param x New absolute X-coordinate.
	 * @param y New absolute Y-coordinate.
	 */
	protected void downPen(int x, int y) { hpglVariableCommand(new byte[]{'P', 'D'}, x, y); }

	/**
	 * Set the pen in the down position,
	 * allows any motions that follow to be drawn as a solid line.
	 * Ending point lies at the current pen location.
	 */
	protected void downPen() { hpglFixedCommand(new byte[]{'P', 'D'}); }

	/**
	 * Move the pen a relative distance.
	 * Starting and ending points of the line are given by the user and
	 * visibility of the drawn line depends on whether the pen is in the
	 * up or down position.
	 * Otherwise, only moves the pen to the given destination without
	 * drawing a line.
	 *
	 * @param x Relative X-delta.
	 * @param y Relative Y-delta.
	 */
	protected void plotRelative(int x, int y) { hpglVariableCommand(new byte[]{'P', 'R'}, x, y); }

	/**
	 * Set the pen in the up position,
	 * causes all future pen moves to be invisible.
	 * Ending point lies at the given absolute coordinate.
	 *
	 * @param x New absolute X-coordinate.
	 * @param y New absolute Y-coordinate.
	 */
	protected void upPen(int x, int y) { hpglVariableCommand(new byte[]{'P', 'U'}, x, y); }

	/**
	 * Draw the outline of a rectangle filled with the current pen.
	 *
	 * @param x Relative X-delta/absolute X-coordinate.
	 * @param y Relative Y-delta/absolute Y-coordinate.
	 */
	protected void edgeRectangle(int x, int y) { hpglCommand(new byte[]{'E', 'A'}, x, y); }

	/**
	 * Draw the outline of a polygon filled with the current pen.
	 */
	protected void edgePolygon() { hpglCommand(new byte[]{'E', 'P'}); }

	/**
	 * Draw a filled rectangle.
	 *
	 * @param x Relative X-delta/absolute X-coordinate.
	 * @param y Relative Y-delta/absolute Y-coordinate.
	 */
	protected void fillRectangle(int x, int y) { hpglCommand(new byte[]{'R', 'A'}, x, y); }

	/**
	 * Draw a filled polygon defined by the current polygon buffer (PB)
	 * using the current fill attributes.
	 */
	protected void fillPolygon() { hpglCommand(new byte[]{'F', 'P'}); }

	/**
	 * Issue the polygon mode command without parameter.
	 */
	protected void modePolygon() { hpglCommand(new byte[]{'P', 'M'}); }

	/**
	 * Enter or exit polygon mode.
	 *
	 * @param mode Enter polygon mode: 0 or exit polygon mode and
	 * begin edge mode: 1 or exit polygon mode and begin filled mode: 2.
	 */
	protected void modePolygon(int mode) { hpglCommand(new byte[]{'P', 'M'}, mode); }

	/**
	 * Reset fill type to solid mode set to 100 and fill density 50.
	 */
	protected void setFillType() { hpglCommand(new byte[]{'F', 'T'}); }

	/**
	 * Specify the fill type.
	 *
	 * @param type Fill type, which is determined by which type of shading is selected.
	 */
	protected void setFillType(int type) { hpglCommand(new byte[]{'F', 'T'}, type); }

	/**
	 * Specify the fill type and fill density(or size of fill pattern).
	 *
	 * @param type Fill type, which is determined by which type of shading is selected.
	 * @param density Fill density, represents members of an arithmetic
	 * series with a common difference of 10.
	 */
	protected void setFillType(int type, int density) { hpglCommand(new byte[]{'F', 'T'}, type, density); }

	/**
	 * Specify the fill type and fill density(or size of fill pattern).
	 *
	 * @param type Fill type, which is determined by which type of shading is selected.
	 * @param density Fill density for solid mode,
	 * hatching lines separation for hatch, crosshatch, fraction lines,
	 * and line fractions and pattern size for all other mode.
	 * For solid fill mode, fill density is an integer thatvrepresents
	 * members of an arithmetic series with a common difference of 10.
	 * For other fill mode, fill density is in plotter units.
	 * The Plotter units is considered relative to current scaling factors
	 * if the value of angle is zero and otherwise relative to current
	 * carriage return coordinate system.
	 * @param angle Fill pattern angle in degrees divieded by 10.
	 */
	protected void setFillType(int type, int density, int angle) { hpglCommand(new byte[]{'F', 'T'}, type, density, angle); }

	/**
	 * Reset default line type as solid with relative line length
	 * 1 and relative line-gap length 3.
	 */
	protected void setLineType() { hpglCommand(new byte[]{'L', 'T'}); }

	/**
	 * Set line type.
	 *
	 * @param type Line type.
	 */
	protected void setLineType(int type) { hpglCommand(new byte[]{'L', 'T'}, type); }

	/**
	 * Set line type.
	 *
	 * @param type Line type.
	 * @param lineLength Relative line length means the length
	 * with which line type repeats itself
	 * (15 mm*current plotter length units/plotter units).
	 * Relative line length is absolute when user-defined line pattern
	 * without percentages (values -32768 to 0).
	 * Percentages mean percentage of the current HP-GL/2 coordinate space.
	 * @param lineGapLength Relative line-gap length means the length
	 * of lines and gaps belonging to each repetition of line.
	 */
	protected void setLineType(int type, float lineLength, int lineGapLength) {
		hpglCommand(new byte[]{'L', 'T'}, type, lineLength, lineGapLength); }

	/**
	 * Set the specified pen width in the specified units.
	 *
	 * @param width Pen width.
	 */
	protected void setPenWidth(float width) { hpglCommand(new byte[]{'P', 'W'}, width); }

	/**
	 * Set the specified pen width in the specified units.
	 *
	 * @param width Pen width.
	 * @param mode 1 for current plotter units (not considering current scale)
	 * or 0 for total cartesian distance, by which pen width is contant
	 * throughout any axis-aligned increment in the viewing frame
	 * but varies diagonal pen width by a factor of where
	 * a,b is pen width for axis-aligned and diagonal segemnts, respectively,
	 * u,v lengths of axis-aligned diagonal segemnts in the user coordinates,
	 * and, respectively U,V lengths in the viewing frame coordinates.
	 */
	protected void setPenWidth(float width, int mode) { hpglCommand(new byte[]{'P', 'W'}, width, mode); }

	/**
	 * Choose the specified pen.
	 *
	 * @param number Pen number.
	 */
	protected void selectPen(int number) { hpglCommand(new byte[]{'S', 'P'}, number); }

	/**
	 * Defines the alternate font.
	 */
	protected void defineAlternateFont() { hpglCommand(new byte[]{'A', 'D'}); }

	/**
	 * Defines the alternate font.
	 *
	 * @param cellSizeX Cell width relative to the current coordinate system.
	 * @param cellSizeY Cell height relative to the current coordinate system.
	 */
	protected void defineAlternateFont(int cellSizeX, int cellSizeY) {
		hpglVariableCommand(new byte[]{'A', 'D'}, cellSizeX, cellSizeY); }

	/**
	 * Specify how text characters are filled on the raster.
	 */
	protected void setCharacterFillMode() { hpglCommand(new byte[]{'C', 'F'}); }

	/**
	 * Specify how text characters are filled on the raster.
	 *
	 * @param mode Direct interior: 1, direct edge: 2,
	 * current pen: 3 or current fill type and density: 4.
	 */
	protected void setCharacterFillMode(int mode) { hpglCommand(new byte[]{'C', 'F'}, mode); }

	/**
	 * Specify how text characters are filled on the raster.
	 *
	 * @param mode Direct interior: 1, direct edge: 2,
	 * current pen: 3 or current fill type and density: 4.
	 * @param level 0 for alphanumeric fonts and positive or negative.
	 */
	protected void setCharacterFillMode(int mode, int level) { hpglCommand(new byte[]{'C', 'F'}, mode, level); }

	/**
	 * Draw mode selects values alphanumeric draw mode.
	 */
	protected void directCharacterAbsolutely() { hpglCommand(new byte[]{'D', 'I'}); }

	/**
	 * Toggle the text cursor between relative and absolute coordinates
	 * in the text plane with an optinal text cell size.
	 *
	 * @param size 0: absolute or 1: relative.
	 * @param cellSize Character cell size in current user units.
	 */
	protected void directCharacterAbsolutely(int size, int cellSize) {
		hpglCommand(new byte[]{'D', 'I'}, size, cellSize); }

	/**
	 * Defines the terminating character for labels.
	 */
	protected void defineLabelTerminator() { hpglCommand(new byte[]{'D', 'T'}); }

	/**
	 * Defines the terminating character for labels.
	 *
	 * @param c Specifies the ASCII character that will used as the terminating character.
	 */
	protected void defineLabelTerminator(byte c) { hpglCommand(new byte[]{'D', 'T'}, c); }

	/**
	 * Defines the terminating character for labels.
	 *
	 * @param c Specifies the ASCII character that will used as the terminating character.
	 * @param mode Specifies whether the control code should be printed or used:
	 * print the code: 0,
	 * use the code without printing: 1.
	 */
	protected void defineLabelTerminator(byte c, int mode) { hpglCommand(new byte[]{'D', 'T'}, c, mode); }

	/**
	 * Select the path along which a label is printed. Specifies the path
	 * of the text from the current text cell location to the next.
	 */
	protected void defineVariableTextPath() { hpglCommand(new byte[]{'D', 'V'}); }

	/**
	 * Select the path along which a label is printed. Specifies the path
	 * of the text from the current text cell location to the next.
	 *
	 * @param path
	 * 1) 0: horizontal and left to right;
	 * 2) 1: top-to-bottom and right to left (Kanji, Chinese, and Korean only);
	 * 3) 2: bottom-to-top and left to right (Kanji, Chinese, and Korean only);
	 * 4) 3: bottom-to-top and right to left (Kanji, Chinese, and Korean only).
	 */
	protected void defineVariableTextPath(int path) { hpglCommand(new byte[]{'D', 'V'}, path); }

	/**
	 * Defines the text label with a preceding {@code LB}
	 * and the specified terminator. Once the text is printed,
	 * a carriage return and line feed is executed unless the
	 * last character before the terminator is an ETX control character.
	 *
	 * @param text Text label to define.
	 * @param terminator Terminator. Note you should specify either
	 * ASCII NUL character, the escape character, or the character
	 * specified with the {@code DT} command.
	 */
	protected void label(byte text[], byte terminator) {
		byte labelArg[] = new byte[text.length + 1];
		int i;
		for (i = 0; i < text.length; i++) labelArg[i] = text[i];
		labelArg[i] = terminator;
		hpglCommand(new byte[]{'L', 'B'}, labelArg);
	}

	/**
	 * Defines the text label with a preceding {@code LB}
	 * and the specified terminators. Once the text is printed,
	 * a carriage return and line feed is executed unless the
	 * last character before the terminator is an ETX control character.
	 *
	 * @param text Text label to define.
	 * @param withNUL Terminator ASCII NUL character:
	 * use {@code 033},
	 * ASCII designed character,
	 * i.e. {@code /u039}: set to {@code '/u039'} or
	 * the current character specified by the {@code DT} command:
	 * may be any printable ASCII character or
	 * a control code {@code (0=<ASCII<32)}:
	 * set to {@code '\u0000'}.
	 */
	protected void label(byte text, byte withNUL) {
		byte labelArg[] = new byte[2];
		labelArg[0] = text;
		labelArg[1] = withNUL;
		hpglCommand(new byte[]{'L', 'B'}, labelArg);
	}

	/**
	 * Specify the width and height of the standard character set.
	 * Changes in the character size affect text appended as a result of any
	 * of the following plotter spools: {@code AD}, {@code SI} and {@code SR}.
	 *
	 * @param characterWidth Relative character width.
	 * @param characterHeight Relative character height.
	 */
	protected void defineStandardFont(int characterWidth, int characterHeight) {
		hpglVariableCommand(new byte[]{'S', 'D'}, characterWidth, characterHeight); }

	/**
	 * Specify the width and height of the standard character set.
	 * Changes in the character size affect text appended as a result of any
	 * of the following plotter spools: {@code AD}, {@code SI} and {@code SR}.
	 *
	 * @param characterWidth Relative character width.
	 * @param characterHeight Relative character height.
	 */
	protected void defineStandardFont(int characterWidth, float characterHeight) {
		hpglVariableCommand(new byte[]{'S', 'D'}, characterWidth, characterHeight); }

	/**
	 * Specify the width and height of the standard character set.
	 * Changes in the character size affect text appended as a result of any
	 * of the following plotter spools: {@code AD}, {@code SI} and {@code SR}.
	 */
	protected void sizeCharacterAbsolutely() { hpglCommand(new byte[]{'S', 'I'}); }

	/**
	 * Specify the width and height of the standard character set.
	 * Changes in the character size affect text appended as a result of any
	 * of the following plotter spools: {@code AD}, {@code SI} and {@code SR}.
	 *
	 * @param characterWidth Relative character width.
	 * @param characterHeight Relative character height.
	 */
	protected void sizeCharacterAbsolutely(float characterWidth, float characterHeight) {
		hpglCommand(new byte[]{'S', 'I'}, characterWidth, characterHeight); }

	/**
	 * Change the standard angle of the slanted character set.
	 */
	protected void slantCharacter() { hpglCommand(new byte[]{'S', 'L'}); }

	/**
	 * Change the standard angle of the slanted character set.
	 *
	 * @param slantAngle Specify the slant angle of the character.
	 */
	protected void slantCharacter(float slantAngle) { hpglCommand(new byte[]{'S', 'L'}, slantAngle); }
	/**
	 * Specify handling of valid characters.
	 *
	 * @param method Positive {@code ESC}<STX> character subsystem, negative {@code ESC}<ETX> character subsystem and zero for ignoring all other command parsing.
	 */
	protected void textParsingMethod(int method) { escapeSequence((byte)'&', (byte)'t', method, (byte)'P'); }

	/**
	 * Selects the path along which a labels are printed.
	 *
	 * @param path
	 * 1) 0: horizontal and left to right;
	 * 2) 1: top-to-bottom and right to left (Kanji, Chinese, and Korean only);
	 * 3) 2: bottom-to-top and left to right (Kanji, Chinese, and Korean only);
	 * 4) 3: bottom-to-top and right to left (Kanji, Chinese, and Korean only).
	 */
	protected void directCharacterTextPath(int path) { escapeSequence((byte)'&', (byte)'c', path, (byte)'T'); }
}
