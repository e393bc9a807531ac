/*
 * Writes one page of a report form as printer output: first a page-setup section of device
 * settings, then the page's drawn content, all through the fDriver object. pageOut writes copies
 * and collation, input tray, media color and type, page size, output bin, duplex, staple and
 * punch. Each value comes either from the spd reader's lists of device strings or from fProps
 * mappings. Most are compared with an fCur* field, so a setting is written only when it changes
 * from one page to the next. After putEndPageSetup, pageOut sets coordinates and scale, draws all
 * content layers in a fixed order, and calls pageOutEnd to close the page and record whether it
 * was a banner.
 */
package jp.co.cybelio.vfreport;

public class POSTSCRIPT extends VfrPrintDriver {

	@Override
	protected void pageOut() {
		pageOutStart();

		if (true) {
			// Paint patterns are registered at most once per instance, and only when the form has
			// box paint patterns; fCurBoxRegisterPaint stays true afterwards, so later pages skip
			// this.
			if ((!(this.fCurBoxRegisterPaint))
					&& (this.fForm.existBoxPaintPattern())
					&& (!(this.fCurBoxRegisterPaint))) {
				this.fDriver.registerPaintPattern();
				this.fCurBoxRegisterPaint = true;
			}
		} else {
			if (!(this.fCurBoxRegisterPaint)) {
				this.fDriver.registerPaintPattern();
				this.fCurBoxRegisterPaint = true;
			}
		}

		this.fDriver.putBeginPageSetup();

		// A pending spd comment string is written once inside the page setup and then cleared, so
		// only the next page to reach here carries it.
		if ((this.spd != null) && (!(this.fSPDComout.equals("")))) {
			this.fDriver.output(this.fSPDComout);
			this.fSPDComout = "";
		}

		// When spd supplies collate strings, copies and sort are rewritten whenever either differs
		// from the last written pair. The -99 starting values make the first page's comparison
		// differ for ordinary counts. A sort index inside the collate list writes that list entry,
		// unless fOutputDeviceComment is set. Any other index falls back to fDefaultSort, where 0
		// or 1 becomes putCollate(false) or putCollate(true).
		if ((this.spd != null)
				&& (this.spd.GetCollate() != null)
				&& (this.spd.GetCollate().size() > 0)) {
			int nCopyCount = this.fForm.getMainForm().getCopyCnt();
			int nSort = this.fForm.getMainForm().getSort();
			if ((nCopyCount != this.fCurCopyCnt)
					|| (nSort != this.fCurSort)) {
				this.fDriver.putNumCopies(nCopyCount);
				this.fCurCopyCnt = nCopyCount;
				if ((nSort >= 0)
						&& (nSort < this.spd.GetCollate().size())) {
					if (!(this.fOutputDeviceComment)) {
						String strSort2 = (String) this.spd.GetCollate()
								.get(nSort);
						this.fDriver.output(strSort2);
					}
				} else if ((this.fDefaultSort >= 0)
						&& ((this.fDefaultSort == 0) || (this.fDefaultSort == 1)))
					this.fDriver.putCollate(this.fDefaultSort == 1);

				this.fCurSort = nSort;
			}
		} else if ((this.fpageNo == 1)
				|| (((this.fForm.isBanner()) && (!(this.fPrevFormIsBanner))) || ((!(this.fForm
						.isBanner())) && (this.fPrevFormIsBanner)))) {
			// Without spd collate strings, copies and sort are checked only on page 1 or when the
			// form switches between banner and non-banner. The sort goes through
			// fProps.getSortDevice. putCollate is written only for fDictCollate 1 with a negative
			// mapped sort and an fDefaultSort of 0 or 1.
			int nCopyCount = this.fForm.getMainForm().getCopyCnt();
			int nSort = this.fForm.getMainForm().getSort();
			int nSort2 = this.fProps.getSortDevice(nSort, nSort);

			if ((nCopyCount != this.fCurCopyCnt)
					|| (nSort2 != this.fCurSort)) {
				this.fDriver.putNumCopies(nCopyCount);
				this.fCurCopyCnt = nCopyCount;
				if (this.fDictCollate != 0) {
					if ((nSort2 < 0) && (this.fDefaultSort >= 0)) {
						switch (this.fDictCollate) {
						case 1:
							if ((this.fDefaultSort != 0)
									&& (this.fDefaultSort != 1))
								break;
							this.fDriver.putCollate(this.fDefaultSort == 1);
						}

					}

					this.fCurSort = nSort2;
				}
			}
		}

		if ((this.spd != null)
				&& (this.spd.GetInputSlot() != null)
				&& (this.spd.GetInputSlot().size() > 0)) {
			// A tray index inside the spd input-slot list writes that slot's string. When
			// fOutputDeviceComment is set, the string is wrapped in %%BeginFeature and
			// %%EndFeature lines that carry the slot comment. A fCurTray of -1 means manual feed
			// was last selected, so manual feed is switched off first.
			int nTray = this.fForm.getMainForm().getTray();
			if (nTray != this.fCurTray)
				if ((nTray >= 0)
						&& (nTray < this.spd.GetInputSlot().size())) {
					if (this.fCurTray == -1)
						this.fDriver.putManualFeed(false);

					String strTray2 = (String) this.spd.GetInputSlot().get(
							nTray);

					if (this.fOutputDeviceComment) {
						String comment = this.spd
								.GetCommentInputSlot(nTray);
						this.fDriver.output("%%BeginFeature: "
								+ ((comment != null) ? comment : ""));
						this.fDriver.putEnter();

						this.fDriver.output(strTray2);

						this.fDriver.output("%%EndFeature");
						this.fDriver.putEnter();
					} else {
						this.fDriver.output(strTray2);
					}
				} else {
					// Out-of-range tray indexes are mapped through fProps. A mapped -1 selects
					// manual feed and is stored as the current tray, so the next page with a real
					// tray turns manual feed off. Example: nTray 5 with a 3-entry list calls
					// getTrayDevice(5, 5); if that returns -1, fCurTray becomes -1.
					int nTray2 = this.fProps.getTrayDevice(nTray, nTray);
					if (nTray2 == -1) {
						this.fDriver.putManualFeed(true);
						nTray = nTray2;
					} else {
						if (nTray2 >= 0 && this.fCurTray == -1) {
							this.fDriver.putManualFeed(false);
						}
						this.fDriver.putInputAttributes(nTray2,
								this.fTrayCompulsion);
					}
				}

			this.fCurTray = nTray;
		} else if (this.fDictInputSlot != 0) {
			// Without spd input slots, the tray is mapped first and compared as a device tray.
			// fDictInputSlot 1 selects manual feed or input attributes as above; 2 sends the
			// mapped tray through putXJXsettraysel.
			int nTray = this.fForm.getMainForm().getTray();
			int nTray2 = this.fProps.getTrayDevice(nTray, nTray);
			if (nTray2 != this.fCurTray) {
				switch (this.fDictInputSlot) {
				case 1:
					if (nTray2 == -1) {
						this.fDriver.putManualFeed(true);
					} else {
						if (nTray2 >= 0 && this.fCurTray == -1) {
							this.fDriver.putManualFeed(false);
						}
						this.fDriver.putInputAttributes(nTray2,
								this.fTrayCompulsion);
					}
					break;
				case 2:
					this.fDriver.putXJXsettraysel(nTray2);
				}
			}
			this.fCurTray = nTray2;
		}

		// Media color and type are read per tray from properties keyed like MediaColor2 for tray
		// 2, defaulting to an empty string. Because fCurMediaColor and fCurMediaType start null,
		// the first comparison always differs when the selector is nonzero.
		if (this.fDictMediaColor != 0) {
			int nTray = this.fForm.getMainForm().getTray();
			String strColor = this.fProps.getProperty("MediaColor" + nTray,
					"");
			if (!(strColor.equals(this.fCurMediaColor))) {
				switch (this.fDictMediaColor) {
				case 1:
					this.fDriver.putMediaColor(strColor);
				}

				this.fCurMediaColor = strColor;
			}

		}

		if (this.fDictMediaType != 0) {
			int nTray = this.fForm.getMainForm().getTray();
			String strType = this.fProps.getProperty("MediaType" + nTray,
					"");
			if (!(strType.equals(this.fCurMediaType))) {
				switch (this.fDictMediaType) {
				case 1:
					this.fDriver.putMediaType(strType);
					break;
				case 2:
					this.fDriver.putXJXsetmediatype(strType);
				}

				this.fCurMediaType = strType;
			}

		}

		// The page size is reissued when size, direction or minify mode changed. For paper size 7
		// it is also reissued when fnRenL or fnRenW changed; other sizes leave those two values
		// out of the comparison.
		if ((this.fPaperSize == this.fCurPaperSize)
				&& (this.fDirection == this.fCurDirection)
				&& ((this.fPaperSize != 7)
						|| (this.fnRenL == this.fCurRenL) && (this.fnRenW == this.fCurRenW))
				&& (this.fMinifyMode == this.fCurMinifyMode)) {
		} else {
			this.fDriver.putPageSize(this.fPaperSize, this.fDirection,
					this.fnRenL, this.fnRenW, this.fMinifyMode);
			this.fCurDirection = this.fDirection;
			this.fCurPaperSize = this.fPaperSize;
			this.fCurRenL = this.fnRenL;
			this.fCurRenW = this.fnRenW;
			this.fCurMinifyMode = this.fMinifyMode;
		}

		// Output bins follow the tray pattern: an in-range index writes the spd bin string unless
		// fOutputDeviceComment is set.
		if ((this.spd != null)
				&& (this.spd.GetOutputbin() != null)
				&& (this.spd.GetOutputbin().size() > 0)) {
			int nOutputBin = this.fForm.getMainForm().getOutputBin();
			if (nOutputBin != this.fCurOutputBin)
				if ((nOutputBin >= 0)
						&& (nOutputBin < this.spd.GetOutputbin().size())) {
					if (!(this.fOutputDeviceComment)) {
						String strBin2 = (String) this.spd.GetOutputbin()
								.get(nOutputBin);

						this.fDriver.output(strBin2);
					}

				} else {
					// Out-of-range bin indexes go through fProps.getOutputBinDevice, but
					// fCurOutputBin still records the unmapped index.
					int nOutputBin2 = this.fProps.getOutputBinDevice(
							nOutputBin, nOutputBin);
					this.fDriver.putOutputAttributes(nOutputBin2);
				}

			this.fCurOutputBin = nOutputBin;
		} else if (this.fDictOutputBin != 0) {
			int nOutputBin = this.fForm.getMainForm().getOutputBin();
			int nOutputBin2 = this.fProps
					.getOutputBinDevice(nOutputBin, nOutputBin);
			if (nOutputBin2 != this.fCurOutputBin) {
				switch (this.fDictOutputBin) {
				case 1:
					this.fDriver.putOutputAttributes(nOutputBin2);
				}

				this.fCurOutputBin = nOutputBin2;
			}
		}

		// Duplex setup runs on the first page, while fCurrentForm is null. After that it runs only
		// when fDuplexBreaker is nonzero and ifBreakDuplex reports a break between the last setup
		// form and this one.
		if ((this.fCurrentForm != null) && (this.fDuplexBreaker == 0)) {
		} else {
			MainFormAccess mform = this.fForm.getMainForm();
			boolean bSetup = true;
			if (this.fCurrentForm != null) {
				bSetup = ifBreakDuplex(this.fCurrentForm, mform,
						this.fDuplexBreaker, this.fDuplexBreakMargin);
			}
			if (bSetup) {
				if ((this.spd != null)
						&& (this.spd.GetDuplex() != null)
						&& (this.spd.GetDuplex().size() > 0)) {
					if ((this.fDuplexMode >= 0)
							&& (this.fDuplexMode < this.spd.GetDuplex()
									.size())) {
						if (!(this.fOutputDeviceComment)) {
							String strDuplex = (String) this.spd
									.GetDuplex().get(this.fDuplexMode);

							this.fDriver.output(strDuplex);
						}
					} else {
						this.fDriver.putDuplex(this.fDuplexMode,
								this.fDirection);
					}
				} else {
					this.fDriver.putDuplex(this.fDuplexMode,
							this.fDirection);
				}
				this.fPageSetupDuplex = 1;
				// Unless a subclass handles the reset, the duplex page count and the base print
				// count restart from zero at each duplex setup; the form is then remembered as the
				// new reference.
				if (!(isSubclassDuplexReset())) {
					this.fDuplexPageCount = 0;
					super.resetPrintCount();
				}
				this.fCurrentForm = mform;
				if (this.fEjectOnDuplexSetup)
					firePaperEjected();
			}
		}

		// Staple and punch requests are one-shot: each flag is reset to -1 after handling, so it
		// applies only to the page on which it was pending.
		if (this.fnStaple != -1) {
			if ((this.spd != null)
					&& (this.spd.GetStaple() != null)
					&& (this.spd.GetStaple().size() > 0)
					&& ((this.fnStaple >= 0) && (this.fnStaple < this.spd
							.GetStaple().size()))
					&& (!(this.fOutputDeviceComment))) {
				String strStaple = (String) this.spd.GetStaple().get(
						this.fnStaple);

				this.fDriver.output(strStaple);
			}

			this.fnStaple = -1;
		}

		// fproPunch takes precedence and always goes through putPunch. Otherwise fnPunch uses the
		// spd punch string selected by fPunch, or putPunch when fPunch is outside the list. With
		// no spd punch list nothing is written, but fnPunch is still cleared.
		if (this.fproPunch != -1) {
			this.fDriver.putPunch(this.fPunch, this.fDirection);
			this.fproPunch = -1;
		} else if (this.fnPunch != -1) {
			if ((this.spd != null) && (this.spd.GetPunch() != null)
					&& (this.spd.GetPunch().size() > 0)) {
				if ((this.fPunch >= 0)
						&& (this.fPunch < this.spd.GetPunch().size())) {
					if (!(this.fOutputDeviceComment)) {
						String strPunch2 = (String) this.spd.GetPunch()
								.get(this.fPunch);

						this.fDriver.output(strPunch2);
					}
				} else {
					this.fDriver.putPunch(this.fPunch, this.fDirection);
				}
			}
			this.fnPunch = -1;
		}

		// Raw bytes supplied from outside are inserted at the end of page setup, and fPageEndOut
		// after the page content, each followed by a line break.
		if (this.fPageStartOut != null) {
			this.fDriver.output(this.fPageStartOut);
			this.fDriver.putEnter();
		}

		this.fDriver.putEndPageSetup();

		// Coordinate and scale settings are applied after the setup section closes and before any
		// drawing call.
		this.fDriver.setConfigXY(this.fPaperSize, this.fDirection,
				this.fnRenL, this.fnRenW, this.fMinifyMode);

		// When duplex is active, fDuplexPageCount counts pages since the last duplex setup. It is
		// passed to PageSetupDuplexMargin with the mode, margin and resolution whenever the margin
		// is positive.
		if (this.fDuplexMode != -1) {
			if (this.fDuplexMargin > 0) {
				this.fDriver.PageSetupDuplexMargin(this.fDuplexPageCount,
						this.fDuplexMode, this.fDuplexMargin,
						this.fResolution);
			}
			this.fDuplexPageCount += 1;
		}

		this.fDriver.setScale(this.fPaperSize, this.fDirection,
				this.fnRenL, this.fnRenW, this.fMinifyMode);

		this.fDriver.setCmtResol2(this.fResolution);
		this.fDriver.setLineConfig();

		// Content is drawn in this order: watermark and boxes first, then bitmaps, lines and
		// barcode bars, then texts. Barcode human-readable characters come after the texts, and
		// fields come last. setProc(1) is switched between bitmaps and lines.
		drawWatermark();

		drawBoxes();
		drawBitmaps();
		this.fDriver.setProc(1);

		drawLines();

		drawBarcodesForBarcode();

		// The line configuration is reset from fnWidth before texts, using the width of the last
		// box or line drawn.
		this.fDriver.setLineConfig2(this.fnWidth, this.fOutline);
		this.fDriver.setLineWidth(this.fnWidth);

		drawTexts();

		drawBarcodesForHumanChar();

		drawFields();

		if (this.fPageEndOut != null) {
			this.fDriver.output(this.fPageEndOut);
			this.fDriver.putEnter();
		}

		pageOutEnd();
	}

	@Override
	protected void pageOutEnd() {
		this.fDriver.putEndPage();
		// Remembered so the next pageOut can detect a banner/non-banner switch and rewrite copies
		// and collation.
		this.fPrevFormIsBanner = this.fForm.isBanner();
	}

	protected void beginVectorMode() {
	}

	protected void endVectorMode() {
	}

	protected void beginTextMode() {
		drawTextsStart();
	}

	protected void endTextMode() {
	}

	@Override
	protected void drawBoxes(BoxDataAccess[] accesses) {
		drawBoxesStart();
		// first pass draws boxes without outline, second pass those with outline
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < accesses.length; i++) {
				BoxDataAccess access = accesses[i];
				// Each box matches exactly one pass, so outlined boxes are written after, and
				// therefore above, unoutlined ones.
				if ((pass == 0) && (access.getOutline() == 0) || (pass == 1
						&& access.getOutline() != 0))
					drawBox(access);
			}
		}
		drawBoxesEnd();
	}

	@Override
	protected void drawBoxesStart() {
		initBoxStatus();
	}

	@Override
	protected void drawBoxesEnd() {
	}

	@Override
	protected void drawBox(BoxDataAccess access) {
		drawPrimitiveBox(access);
	}

	/**
	 * Converts the box to device units at the current resolution and calls makeOneOfBoxData zero,
	 * one or two times, depending on its paint and outline values.
	 */
	protected void drawPrimitiveBox(BoxDataAccess access) {
		int nResol = getResolution();

		int nX0 = access.getStartX(nResol);
		int nY0 = access.getStartY(nResol);
		int nX1 = access.getEndX(nResol);
		int nY1 = access.getEndY(nResol);

		int nLog = access.getLog();
		int nKind = access.getKind();

		int nWidth = access.getWidth(nResol);

		// Only the low four bits of the corner value are kept; for example 0x13 becomes 3.
		int nCaps = access.getCorner() & 0xF;

		int nCKind = access.getCornerKind();

		int nCRad = access.getRadius(nResol);

		int nPaint = access.getPaint();

		int nGrey = access.getGrayLevel();

		int nOut = access.getOutline();

		int nFA = access.getLineColorNo(this.fCurrentPage);

		int nBA = access.getPaintColorNo(this.fCurrentPage);

		int rColor = 0;
		int gColor = 0;
		int bColor = 0;

		int lr = -1;
		int lg = -1;
		int lb = -1;

		int br = -1;
		int bg = -1;
		int bb = -1;

		boolean f = true;

		int foregroundNo_BitmapData = access
				.getLineColorNo(this.fCurrentPage);
		int backgroundNo_BitmapData = access
				.getPaintColorNo(this.fCurrentPage);

		this.fnWidth = nWidth;

		// Palette colors are resolved only in color mode. Otherwise both color numbers become -1,
		// and the RGB components keep their -1 starting values.
		if (this.fColor) {
			int colorNo;
			if (foregroundNo_BitmapData != -1) {
				colorNo = foregroundNo_BitmapData;
				PaletteColorRGBAccess rgb = this.fForm
						.getPaletteColorRGB(colorNo);
				lr = rgb.getRed();
				lg = rgb.getGreen();
				lb = rgb.getBlue();
			}
			if (backgroundNo_BitmapData != -1) {
				colorNo = backgroundNo_BitmapData;
				PaletteColorRGBAccess rgb = this.fForm
						.getPaletteColorRGB(colorNo);
				br = rgb.getRed();
				bg = rgb.getGreen();
				bb = rgb.getBlue();
			}
		} else {
			foregroundNo_BitmapData = backgroundNo_BitmapData = -1;
		}

		// Paint with outline 0 is a single fill call. Example: paint 3 with outline 1 fills first,
		// then, if that call returned true, strokes again with paint and grey zeroed. Paint 17
		// with outline 1 gets only the first call, and paint 0 with outline 0 draws nothing.
		if ((nPaint != 0) && (nOut == 0)) {
			makeOneOfBoxData(nX0, nY0, nX1, nY1, nCaps, nCRad, nPaint,
					nGrey, nOut, nCKind, nWidth, nKind,
					foregroundNo_BitmapData, backgroundNo_BitmapData, lr,
					lg, lb, br, bg, bb);
			f = false;
		}

		if (f) {
			if ((nPaint != 0) && (nOut == 1)) {
				f = makeOneOfBoxData(nX0, nY0, nX1, nY1, nCaps, nCRad,
						nPaint, nGrey, nOut, nCKind, nWidth, nKind,
						foregroundNo_BitmapData, backgroundNo_BitmapData, lr,
						lg, lb, br, bg, bb);
			}

			if ((f) && (nPaint != 17) && (nOut == 1)) {
				makeOneOfBoxData(nX0, nY0, nX1, nY1, nCaps, nCRad, 0, 0,
						nOut, nCKind, nWidth, nKind,
						foregroundNo_BitmapData, backgroundNo_BitmapData, lr,
						lg, lb, br, bg, bb);
			}
		}
	}

	@Override
	protected void drawLinesStart() {
		initLineStatus();
	}

	@Override
	protected void drawLinesEnd() {
	}

	@Override
	protected void drawLine(LineDataAccess access) {
		drawPrimitiveLine(access);
	}

	protected void drawPrimitiveLine(LineDataAccess access) {
		int nResol = getResolution();

		int nX0 = access.getStartX(nResol);
		int nY0 = access.getStartY(nResol);
		int nX1 = access.getEndX(nResol);
		int nY1 = access.getEndY(nResol);
		int nWidth = access.getWidth(nResol);
		int nKind = access.getKind();

		int nCaps = access.getCaps();

		int nLog = access.getLog();

		int rColor = -1;
		int gColor = -1;
		int bColor = -1;

		this.fnWidth = nWidth;

		// Width, kind and color are written only when they differ from the cached fCurLine*
		// values. The line kind is passed to setLineKind together with the fLD dash strings.
		if (this.fCurLineWidth != nWidth) {
			this.fDriver.setLineWidth2(nWidth);
			this.fCurLineWidth = nWidth;
		}

		if (this.fCurLineKind != nKind) {
			this.fDriver.setLineKind(nKind, this.fLD);
			this.fCurLineKind = nKind;
		}

		int foregroundNo = access.getColorNo(this.fCurrentPage);
		if (foregroundNo != -1) {
			PaletteColorRGBAccess rgb = this.fForm
					.getPaletteColorRGB(foregroundNo);
			rColor = rgb.getRed();
			gColor = rgb.getGreen();
			bColor = rgb.getBlue();
		}
		// Color is written as an RGB scale string followed by " r". A color number of -1 writes
		// nothing, leaving the previous color in effect.
		if ((foregroundNo != -1) && (this.fCurLineColor != foregroundNo)) {
			this.fDriver.output(GetRgbScaleString(foregroundNo, 0, rColor,
					gColor, bColor)
					+ " r");
			this.fDriver.putEnter();
			this.fCurLineColor = foregroundNo;
		}
		// Coordinates are passed as both X values, then both Y values, followed by the fnDotY,
		// fnSizeY and adjust fields.
		this.fDriver.drawLine(nX0, nX1, nY0, nY1, this.fnDotY, this.fnSizeY,
				this.fnAdjustX, this.fnAdjustY);
	}

	@Override
	protected void drawTextsStart() {
		initTextStatus();
	}

	@Override
	protected void drawTextsEnd() {
	}

	@Override
	protected void drawVariablePitchText(TextDataAccess access) {
		drawPrimitiveText(access);
	}

	@Override
	protected void drawFixedPitchText(TextDataAccess access) {
		int nBold = access.getBold();
		int nOut = access.getOutline();
		// bold or outlined text is always drawn with variable pitch
		if ((nBold == 0) && (nOut == 0)) {
			// Plain text uses fixed pitch, except when getHanZen is 0 and isHankana accepts the
			// string; that case falls back to variable pitch.
			if (access.getHanZen() == 0) {
				if (isHankana(access.getDataString())) {
					drawPrimitiveText(access);
				} else {
					drawPrimitiveTextFixed(access);
				}
			} else {
				drawPrimitiveTextFixed(access);
			}
		} else {
			drawPrimitiveText(access);
		}
	}

	protected VfrPOSTSCRIPTDriver fDriver;

	protected DriverProperties fProps;

	protected int fResolution = DEFAULT_RESOLUTION;

	protected int fDirection;

	protected int fPaperSize;

	protected int fMinifyMode;

	protected int fDuplexMode;

	protected int fDuplexMargin;

	protected int fCurPaperSize;

	protected int fCurDirection;

	protected int fCurRenL;

	protected int fCurRenW;

	protected int fCurMinifyMode;

	protected boolean fCurBoxRegisterPaint = false;

	protected int fCurLineColor;

	protected int fCurLineKind;

	protected int fCurLineWidth;

	protected int fPageSetupDuplex = 0;

	protected int fnDotY;

	protected int fnSizeY;

	protected int fnWidth;

	protected int fnAdjustY;

	protected int fnAdjustX;

	protected int fpageNo = 0;

	protected int fnRenL = 0;

	protected int fnRenW = 0;

	protected boolean fColor = false;

	/**
	 * Index into the spd staple strings; -1 means no pending request. Starting at 0 makes the
	 * first page handle it.
	 */
	protected int fnStaple = 0;

	protected int fnPunch = 0;

	protected int fDuplexPageCount = 0;

	protected String fOutline = "0.1";

	/**
	 * Dash pattern strings passed to setLineKind along with each line kind.
	 */
	protected String[] fLD = { "7,6", "14,10", "22,15", "22,5,5,5",
			"22,5,5,5,5,5" };
	protected MainFormAccess fCurrentForm;

	protected int fDuplexBreaker;

	protected int fDuplexBreakMargin;

	protected boolean fEjectOnDuplexSetup;

	protected int fDefaultSort;

	/**
	 * Selectors used when spd lists are absent or for media settings. 0 disables the setting, 1
	 * uses the generic put methods, and 2 (input slot and media type only) uses the XJX commands.
	 */
	protected int fDictCollate = 1;

	protected int fDictInputSlot = 1;

	protected int fDictOutputBin = 1;

	protected int fDictMediaColor = 0;

	protected int fDictMediaType = 0;

	/**
	 * -99 means nothing has been written yet, so the first comparison triggers output.
	 */
	protected int fCurCopyCnt = -99;

	protected int fCurSort = -99;

	protected int fCurTray = -99;

	protected int fCurOutputBin = -99;

	protected String fCurMediaColor = null;

	protected String fCurMediaType = null;

	protected int fPunch = -1;
	/**
	 * One-shot punch request that bypasses the spd punch list; -1 means none.
	 */
	protected int fproPunch = -1;

	protected int fTrayCompulsion = -1;
	/**
	 * When true, tray strings are wrapped in feature comments, while collate, bin, duplex, staple
	 * and punch strings from spd are not written.
	 */
	protected boolean fOutputDeviceComment = false;

	protected boolean fPrevFormIsBanner = false;
	private SPDReader spd;
	public String fSPDComout = "";
	public byte[] fPageStartOut = null;
	public byte[] fPageEndOut = null;

}
