/*
 * Drives a PCL5 printer by tracking which of PJL, PCL or HP-GL/2 the output stream is in, and by
 * sending the mode switches each command needs before sending the command. Most public methods
 * first call applyLanguage, which moves from the recorded mode to the needed one and records it.
 * switchToHPGL sets up the picture frame, A5 offset and P1/P2 scaling once per page; it is guarded
 * by startedHPGL, which setPageSize clears. Drawing coordinates arrive in dots with the origin at
 * the top; getX and getY flip them and can convert them to plotter units. Text takes the HP-GL/2
 * label path when ascii is set and the PCL font path otherwise.
 */
package jp.co.cybelio.vfreport;

class VfrPCL5Driver extends PCL5Composer implements PCL5Accessible {

	// language
	private static final int VFRMACRO = 7;

	private static final int PJL = 0;
	private static final int PCL = 1;
	private static final int HPGL = 2;
	/**
	 * State before any output and after endJob; leaving it makes applyLanguage write universalExit
	 * first.
	 */
	private static final int OUTER = -1;

	/**
	 * Must match the real state of the stream, because applyLanguage picks the switching sequence
	 * from this value alone.
	 */
	private int language;
	private int resolution;
	private float dotLength;
	/**
	 * For example, at 600 dpi it is 1.2, so a page 600 dots wide becomes a 720-unit frame.
	 */
	private float frameFactor; // dot * frameFactor = 1/720インチ単位 の係数
	/**
	 * For example, at 600 dpi dotLength is about 0.0423 mm, so plotFactor is about 1.693.
	 */
	private float plotFactor; // dot * plotFactor = Plotter単位(0.025mm) の係数
	private PCL5PaperSize paperSize;
	/**
	 * Paper height in dots for the current orientation, set in switchToHPGL; getY flips Y against
	 * it.
	 */
	private int pageHeight;
	private int direction; // ページの向き
	private int grayLevel; // 0<-->100 (0:black, 100:white)

	/**
	 * Two values read from the comma-separated PCL5 PrintMargin property, each 1410 by default.
	 */
	private int[] margin; // 度量単位

	/**
	 * True once the picture frame and P1/P2 exist for the current page; setPageSize resets it so
	 * the next HP-GL entry rebuilds them for the new size.
	 */
	private boolean startedHPGL;
	private float italicTangent;
	private PCL5LabelTerminator terminator;
	private boolean ascii;

	// PCL5 download font
	private PCL5DownloadFontAttribute[] fSoftFontAttr;
	/**
	 * Set by setSoftFontCharacter and read by outputSoftFontCharacter, so the first must be called
	 * before the second.
	 */
	private PCL5DownloadFontCharacter fSoftFontChar;

	// PJL job
	private String jobName = "";
	/**
	 * When above zero, endJob re-enters PJL to write the end-of-job name; defaults to 1.
	 */
	private int pjlCompatibility;

	private int a5OutputMethod = 0; // A5変換という特殊な処理を行うかどうかのフラグ
	/**
	 * Portrait X, portrait Y, landscape X, landscape Y, in 300-dpi units; switchToHPGL scales them
	 * to the resolution.
	 */
	private int[] a5Offset = new int[4];

	// for plotter unit
	private boolean fUsePlotterUnit = false; // 動作単位をPlotter単位で行うかどうか

	private PCL5PaperSizeTbl paperSizeTbl;
	/**
	 * Indexed 0 to 3 as Mincho, Gothic, Courier and OCR-B, each as bank*64+family; for example
	 * 0x50 = 80 = 1*64+16.
	 */
	private final int[] fontTbl = { 0x50, 0x99, 0x03, 0x6E };
	private int[] typefaceVendorTable = { 0x07, 0x07, 0x01, 0x00 };
	private int fOffsetX = 0;
	private int fOffsetY = 0;
	private boolean isZenkaku;

	public VfrPCL5Driver(VfrSpooler vfrSpooler, DriverProperties prop) {

		super(vfrSpooler);
		this.language = OUTER;
		resolution = prop.getResolution();
		// At 300 dpi: frameFactor 2.4, dotLength about 0.0847 mm, plotFactor about 3.387.
		frameFactor = 720.0f / resolution;
		dotLength = 25.4f / resolution;
		plotFactor = dotLength / 0.025f;
		grayLevel = 0;
		if (this.paperSizeTbl == null) {
			this.paperSizeTbl = new PCL5PaperSizeTbl(prop, new PCL5.PCL5Header(prop));
		}
		startedHPGL = false;

		margin = new int[2];
		String[] tmpMargin = new String[2];
		for (int i=0; i<2; i++){
			tmpMargin[i] = "1410"; 
		}
		// Integer.parseInt throws NumberFormatException if an entry is not a decimal integer.
		tmpMargin = prop.getProperty("PCL5", "PrintMargin", tmpMargin, ",");
		for (int i=0; i<2; i++){
			margin[i] = Integer.parseInt(tmpMargin[i]);
		}
		italicTangent = (float) prop.getProperty("ItalicTangent", 0.325);

		int defaultVendorCode = prop.getProperty("TypefaceVendor", 0x05);
		pjlCompatibility = prop.getProperty("PjlCompatibility", 1);

		//一旦設定値と同じ値を入れる
		for (int i = 0; i < typefaceVendorTable.length; i++){
			typefaceVendorTable[i] = defaultVendorCode;
		}
		// Each per-face property overrides the TypefaceVendor value written by the loop above.
		typefaceVendorTable[0] = prop.getProperty("TypefaceVendor.Mincho", defaultVendorCode); //とりも直さず設定値と同じ値を取得
		typefaceVendorTable[1] = prop.getProperty("TypefaceVendor.Gothic", defaultVendorCode);
		typefaceVendorTable[2] = prop.getProperty("TypefaceVendor.Courier", defaultVendorCode);
		typefaceVendorTable[3] = prop.getProperty("TypefaceVendor.OCR-B", defaultVendorCode);

		//bank*64+family
		fontTbl[0] = prop.getProperty("TypefaceFamily.Mincho", 0x50); //bank:1,family:16
		fontTbl[1] = prop.getProperty("TypefaceFamily.Gothic", 0x99); //bank:2,family:25
		fontTbl[2] = prop.getProperty("TypefaceFamily.Courier", 0x03); //bank:0,family:3
		fontTbl[3] = prop.getProperty("TypefaceFamily.OCR-B", 0x6E); //bank:1,family:46

		terminator = new PCL5LabelTerminator(this);
		a5OutputMethod = prop.getProperty("A5OutputMethod", 0);
		String[] tmpOffset = new String[4];
		for (int i=0; i<4; i++){
			// The defaults come from a5Offset's zeros, so offsets stay 0 unless the A5Offset
			// property sets them.
			tmpOffset[i] = Integer.toString(a5Offset[i]); 
		}

		tmpOffset = prop.getProperty("PCL5", "A5Offset", tmpOffset, ",");
		for (int i=0; i<4; i++){
			a5Offset[i] = Integer.parseInt(tmpOffset[i]);
		}
		fUsePlotterUnit = prop.getProperty("UsePlotterUnit", false);

	}

	/**
	 * Rounds half up for positive input, e.g. 100 dots at plotFactor 1.693 gives 169.8, cast to
	 * 169; negative input truncates toward zero. Without plotter units the value is left in dots,
	 * because switchToHPGL's scale maps dots onto the frame.
	 */
	private int getLength(int a) {
		int result;

		if (fUsePlotterUnit) {
			result = (int) ((double) a * plotFactor + 0.5);
		} else {
			result = a;
		}
		return result;
	}

	private int getX(int x) {
		return getLength(x);
	}

	/**
	 * HP-GL's origin is at the bottom, so Y is flipped; e.g. pageHeight 3508 and y 100 give 3408
	 * before unit conversion.
	 */
	private int getY(int y) {
		return getLength(pageHeight - y);
	}

	/**
	 * The picture frame must be sized and anchored in PCL before HP-GL/2 is entered. That setup,
	 * together with initialization and P1/P2, runs only on the first entry after setPageSize. The
	 * mode switch itself runs on every call.
	 */
	private void switchToHPGL() {

		int w = 0, h = 0;

		if (!startedHPGL) {
			w = paperSize.getWidth(direction);
			h = paperSize.getHeight(direction);

			pageHeight = h;

			if (paperSize.isA5() && a5OutputMethod == 1) {
				if (w < h) { //縦送り
					// Integer division truncates; e.g. an offset of 30 at 600 dpi gives 60 dots.
					fOffsetX = a5Offset[0] * resolution / 300;
					fOffsetY = a5Offset[1] * resolution / 300;
				} else { //横送り
					fOffsetX = a5Offset[2] * resolution / 300;
					fOffsetY = a5Offset[3] * resolution / 300;
				}
			} else {
				fOffsetX = 0;
				fOffsetY = 0;
			}
			positionCursorHorizontally(fOffsetX);
			positionCursorVertically(fOffsetY);

			sizePictureFrameHorizontally((int) (w * frameFactor));
			sizePictureFrameVertically((int) (h * frameFactor));

			setPictureFrameAnchorPoint();
		}

		enterHPGL2Mode(1);

		if (!startedHPGL) {
			initializeHPGL();
			inputP1P2(0, 0, (int) (w * plotFactor), (int) (h * plotFactor));
			if (!fUsePlotterUnit) {
				// Maps user units onto the frame so that callers' dot coordinates land in place;
				// it is skipped when getLength already converts to plotter units.
				scale(0, w, 0, h);
			}
			startedHPGL = true;
		}

	}

	/**
	 * From OUTER, PJL is left with universalExit; going from OUTER or PJL to PCL or HP-GL also
	 * enters PCL and resets the printer. HP-GL returns to PCL through enterPCLMode, and PCL
	 * reaches PJL through universalExit. A request for the current mode writes nothing.
	 */
	private void applyLanguage(int nextLanguage) {
		switch (language) {

		case OUTER:
			universalExit();
			if (nextLanguage != PJL) {
				enterPcl();
				hardwareReset();
				if (nextLanguage == HPGL) {
					switchToHPGL();
				}
			}
			break;

		case PJL:
			if (nextLanguage != PJL) {
				enterPcl();
				hardwareReset();
				if (nextLanguage == HPGL) {
					switchToHPGL();
				}
			}
			break;

		case PCL:
			if (nextLanguage == HPGL) {
				switchToHPGL();
				break;
			}
			if (nextLanguage == PJL) {
				universalExit();
			}
			break;

		case HPGL:
			if (nextLanguage != HPGL) {
				enterPCLMode(1);
				if (nextLanguage == PJL) {
					universalExit();
				}
			}
			break;
		}
		language = nextLanguage;
	}

	/**
	 * The name is quoted for the JOB command but stored unquoted for the EOJ command that endJob
	 * writes.
	 */
	public void startJob(boolean pjlReset, String jobName) {
		applyLanguage(PJL);
		if (pjlReset) {
			pjlNullCommand();
		}
		pjlJobName("\"" + jobName + "\"");
		this.jobName = jobName;
	}

	@Override
	public void setNup(int nupFactor) {
		applyLanguage(PJL);
		super.setNup(nupFactor);
	}

	/**
	 * Returns to PCL to separate the job and reset, optionally writes the PJL end-of-job name,
	 * then exits.
	 */
	public void endJob() {
		applyLanguage(PCL);
		separateJob();
		resetPrinter();
		if (pjlCompatibility > 0) {
			applyLanguage(PJL);
			pjlEojName(jobName);
		}
		universalExit();
		// Set directly because applyLanguage has no transition to OUTER; the next startJob then
		// writes universalExit again.
		language = OUTER;
	}

	/**
	 * Mode 2 reverses the edge sense: mode 1 with edge 1 selects true, and mode 2 with edge 1
	 * selects false.
	 */
	public void enableDuplex(int mode, int edge) {
		applyLanguage(PJL);
		enableDuplex(mode != 0);

		if (mode > 0) {
			boolean duplexEdge;
			if (mode == 2) {
				duplexEdge = edge == 0;
			} else {
				duplexEdge = edge != 0;
			}
			selectDupEdge(duplexEdge);
		}
	}

	/**
	 * Does not call applyLanguage, so the caller must already be in PCL. For mode 1, lead edge 0
	 * gives duplex 2 and other edges give 1; any other nonzero mode swaps these. A 5 mm offset
	 * becomes 5*720/25.4 = 141.7, truncated to 141.
	 */
	public void setDuplexMode(int mode, int leadToEdge,int offsetMillimeter) {
		int duplexMode;

		if (mode == 0) {
			duplexMode = 0;
		} else {
			if (leadToEdge == 0) {
				duplexMode = mode == 1 ? 2 : 1;
            } else {
				duplexMode = mode == 1 ? 1 : 2;
            }
		}
		printSimplexOrDuplex(duplexMode);

		// mm --> 1/720インチ
		int offset = (int) (offsetMillimeter*720.0f/25.4f);

        if (mode != 0) {
			if (duplexMode == 1) {
				if (mode == 3) {
					registrateLeftOffset(-offset);
				} else {
					registrateLeftOffset(offset);
			    }
			} else {
				if (mode == 2) {
				     registrateTopOffset(-offset);
				} else {
                    registrateTopOffset(offset);
				}
			}
		}
	}

	public void setOutputBin(int oid) {
		selectOutputBin(oid);
	}

	public void setPageOrientation(int orientation) {
		this.direction = orientation;
		orientateLogicalPage(orientation);
	}

	/**
	 * Paper code 7 overrides the record's size: width*resolution/254 and height*resolution/6; e.g.
	 * 2100 and 66 at 600 dpi give 4960 and 6600 dots.
	 */
	public void setPageSize(int orientation,int paperCode, int width, int height) {
		startedHPGL = false;
		this.paperSize = paperSizeTbl.getRecord(paperCode);

		sizePage(this.paperSize.getCode());

		if (paperCode == 7) {
			this.paperSize.setSize(orientation,width * resolution / 254, height * resolution / 6);
		}

		setPageOrientation(orientation);
	}

	public void startPage(int orientation,int paperCode, int width, int height) {
		applyLanguage(PCL);
		setPageSize(orientation,paperCode, width, height);

		// Resets the label terminator state for each page.
		terminator.init();
	}

	public void endPage() {
		applyLanguage(PCL);
		// 0x0c is form feed and ejects the page.
		directOutput((byte) 0x0c);
	}

	public void startForm(int orientation,int paperCode, int width, int height) {
		applyLanguage(PCL);

		setPageSize(orientation,paperCode, width, height);

		setMacroID(VFRMACRO);
		// Starts recording the macro; output until endForm's controlMacro(1) becomes the form.
		controlMacro(0);
	}

	public void endForm() {
		applyLanguage(PCL);
		controlMacro(1);
	}

	public void useForm() {
		applyLanguage(PCL);
		controlMacro(3);
	}

	public void deleteForm() {
		applyLanguage(PCL);
		controlMacro(8);
	}

	public void setCoordinateUnit(int coordinateUnit) {
		applyLanguage(PCL);
		measureUnit(coordinateUnit);
	}

	/**
	 * Intentionally empty; scaling is set in switchToHPGL.
	 */
	public void setScale(int dx, int dy) {
		// 何もしない
	}

	/**
	 * In PCL the cursor moves in the unit set by setCoordinateUnit; in HP-GL the pen is lifted and
	 * moved, with Y flipped.
	 */
	public void setCurrentPoint(int x, int y, boolean pcl) {
		if (pcl) {
			applyLanguage(PCL);
			positionCursorHorizontally(x);
			positionCursorVertically(y);
		} else {
			applyLanguage(HPGL);
			upPen(getX(x), getY(y));
		}
	}

	public void setCurrentPointX(int x) {
		applyLanguage(PCL);
		positionCursorHorizontally(x);
	}

	public void setCurrentPointX2(int x) {
		applyLanguage(PCL);
		positionCursorHorizontally2(x);
	}

	public void setCurrentPointY(int y) {
		applyLanguage(PCL);
		// A negative y is used by its magnitude.
		positionCursorVertically2(Math.abs(y));
	}

	public void selectTray(int trayCode) {
		// A negative code writes nothing and leaves the mode unchanged.
		if (trayCode >= 0) {
			applyLanguage(PCL);
			sourcePaper(trayCode);
		}
	}

	@Override
	public void selectPen(int pen) {
		applyLanguage(HPGL);
		super.selectPen(pen);
	}

	@Override
	public void setLineType(int lineType) {
		applyLanguage(HPGL);
		// Type 0 restores solid lines; values outside 0 to 5 only switch to HP-GL.
		switch (lineType) {
		case 0:
			super.setLineType();
			break;
		case 1:
			super.setLineType(2, 1.0f, 1);
			break;
		case 2:
			super.setLineType(3, 5.0f, 1);
			break;
		case 3:
			super.setLineType(2, 5.0f, 1);
			break;
		case 4:
			super.setLineType(5, 10.0f, 1);
			break;
		case 5:
			super.setLineType(6, 10.0f, 1);
			break;
		}
	}

	public void setLineWidth(int width) {
		applyLanguage(HPGL);
		// Dots become millimetres, e.g. 3 dots at 600 dpi is 0.127 mm.
		setPenWidth(width * dotLength);
	}

	public void drawLine(int x, int y) {
		applyLanguage(HPGL);
		downPen(getX(x), getY(y));
	}

	public void startPath(int x, int y) {
		applyLanguage(HPGL);
		upPen(getX(x), getY(y));
		downPen();
	}

	public void setPathCorner(int x, int y) {
		applyLanguage(HPGL);
		downPen(getX(x), getY(y));
	}

	public void setPathArc(int x, int y, int angle) {
		applyLanguage(HPGL);
		drawArcAbsolute(getX(x), getY(y), -angle);
	}

	/**
	 * The width and height arguments are used as the far corner's X and Y: the pen starts at
	 * (originX, height) and the rectangle reaches (width, originY).
	 */
	public void drawRectangle(int originX, int originY, int width, int height,
			int edgeStatus, int fillStatus) {
		applyLanguage(HPGL);
		upPen(getX(originX), getY(height));
		if (fillStatus != 0) {
			fillRectangle(getX(width), getY(originY));
			if (edgeStatus != 0) {
				edgePolygon();
			}
		} else {
			if (edgeStatus != 0) {
				edgeRectangle(getX(width), getY(originY));
			}
		}

	}

	public void startPolygon() {
		applyLanguage(HPGL);
		modePolygon(0);
	}

	/**
	 * Closes the polygon and leaves polygon mode before edging or filling. Filling first resets
	 * the line type and pen width to 0, which also affects later drawing.
	 */
	public void drawPolygon(int edgeStatus, int fillStatus) {
		applyLanguage(HPGL);
		modePolygon(1);
		modePolygon(2);
		if (edgeStatus != 0) {
			edgePolygon();
		}
		if (fillStatus != 0) {
			setLineType(0);
			setLineWidth(0);
			fillPolygon();
		}
	}

	/**
	 * Shading 0x11 reads grayLevel now, so setGrayScale must come first; e.g. grayLevel 30 gives
	 * 70% shading. Codes outside the listed ranges only switch to HP-GL.
	 */
	public void setDrawPattern(int pattern) {
		applyLanguage(HPGL);
		if (pattern == 0) { // 白
			setFillType(10, 0);
		} else if (pattern == 1) { // 黒
			setFillType();
		} else if (pattern == 0x11) { // 網ドット
			setFillType(10, 100 - grayLevel);
		} else if (pattern >= 0x02 && pattern <= 0x07 || pattern >= 0x12 && pattern <= 0x17) {
			setHatchPattern(pattern);
		}
	}

	/**
	 * Spacing is in plotter units (30 × 0.025 = 0.75 mm). Landscape (direction 1) adds 90 degrees
	 * and wraps at 180, so 135 becomes 45. Patterns 4, 7, 0x14 and 0x17 use fill type 4, and the
	 * rest use type 3.
	 */
	private void setHatchPattern(int pattern) {
		applyLanguage(HPGL);
		int space;

		if (pattern >= 2 && pattern <= 7) {
			space = 30; // 0.75mm
		} else {
			space = 15; // 0.375mm
		}

		int angle;

		if (pattern == 0x5 || pattern == 0x7 || pattern == 0x15 || pattern == 0x17) {
			angle = 45;
		} else if (pattern == 0x6 || pattern == 0x16) {
			angle = 135;
		} else if (pattern == 0x3 || pattern == 0x13) {
			angle = 90;
		} else {
			angle = 0;
		}

		if (direction == 1) {
			angle += 90;
		}

		if (angle >= 180) {
			angle -= 180;
		}

		if (pattern == 0x4 || pattern == 0x7 || pattern == 0x14 || pattern == 0x17) {
			setFillType(4, space, angle);
		} else {
			setFillType(3, space, angle);
		}
	}

	public void setGrayScale(int grayLevel) {
		this.grayLevel = grayLevel;
	}

	/**
	 * Text methods below branch on this flag, so it must be set before them.
	 */
	public void setTextType(int textType) {
		this.ascii = textType == 1;
	}

	public void setTextItalic(int italicType) {
		if (!ascii) {
			applyLanguage(PCL);
			setPrimaryFontStyle(italicType > 0 ? 1 : 0);
		} else {
			applyLanguage(HPGL);
			if (italicType > 0) {
				slantCharacter(italicTangent);
			} else {
				slantCharacter();
			}
		}
	}

	/**
	 * In HP-GL, 180 gives direction (-1,0), 270 gives (0,-1) and 90 gives (0,1); any other nonzero
	 * degree gives (0,0).
	 */
	public void setCharRotation(int degree) {
		if (!ascii) {
			applyLanguage(PCL);
			directPrint(degree);
		} else {
			int x = 0;
			int y = 0;
			applyLanguage(HPGL);
			if (degree == 0) {
				directCharacterAbsolutely();
			} else {
				switch (degree) {
				case 0xB4:
					x = -1;
					break;
				case 0x10E:
					y = -1;
					break;
				case 0x5A:
					y = 1;
					break;
				}
				directCharacterAbsolutely(x, y);
			}
		}
	}

	public void setTextBold(int flag, int width) {
		if (ascii) {
			applyLanguage(HPGL);
			defineStandardFont(6, flag == 0 ? 0 : width);
		} else {
			applyLanguage(PCL);
			setPrimaryFontStrokeWight(flag == 0 ? 0 : width);
		}
	}

	/**
	 * In HP-GL, flag 1 selects fill mode 3 or 1 and flag 0 selects 2 or 0, depending on shadow;
	 * other flags change nothing. In PCL, shadow is used as both the transparency mode and the
	 * pattern.
	 */
	public void setTextHollow(int flag, int shadow) {

		if (ascii) {
			applyLanguage(HPGL);
			if (flag == 1) {
				if (shadow == 1) {
					setCharacterFillMode(3, 1);
				} else {
					setCharacterFillMode(1, 1);
				}
			} else {
				if (flag == 0) {
					if (shadow == 1) {
						setCharacterFillMode(2, 0);
					} else {
						setCharacterFillMode(0);
					}
				}
			}
		} else {
			applyLanguage(PCL);
			setPatternTransparencyMode(shadow);
			selectCurrentPattern(shadow);
		}
	}

	public void setTextShadow(boolean flag) {
		applyLanguage(PCL);
		if (flag) {
			setSourceTransparencyMode(0);
			setPatternTransparencyMode(0);
			setPatternID(50);
			selectCurrentPattern(2);
		} else {
			setSourceTransparencyMode(1);
			setPatternTransparencyMode(0);
		}
	}

	public void setTextDirection(int textPath) {
		if (ascii) {
			applyLanguage(HPGL);
			defineVariableTextPath(textPath);
		} else {
			applyLanguage(PCL);
			directCharacterTextPath(-textPath);
		}
	}

	public void setZenHan(int zen) {
		this.isZenkaku = (zen != 0);
	}

	/**
	 * HP-GL sizes are in centimetres, so width and height are multiplied by 2.54/720. In PCL,
	 * half-width text doubles the width, the smaller side is used, and it is divided by 10: width
	 * 60 and height 120 in half-width give 120, so 12.
	 */
	public void setTextSize(int textWidth, int textHeight) {
		float loWidth = (float) textWidth;
	    float loHeight = (float) textHeight;
		if (ascii) {
			applyLanguage(HPGL);
			sizeCharacterAbsolutely(loWidth * 0.0035277777f, loHeight * 0.0035277777f);

		} else {
			applyLanguage(PCL);
			// 文字サイズ:半角全角同じて指定だが、LWReportは半角の時縦実指定なので
			// 半角の時倍にする
			if (!isZenkaku) {
				loWidth *= 2f;
			}
			float fontHeight;
			if (loWidth > loHeight) {
				fontHeight = loHeight;
			} else {
				fontHeight = loWidth;
			}
			setPrimaryFontHeight(fontHeight / 10f);
		}
	}

	public void setTextParsingMethod(int parseMethod) {
		applyLanguage(PCL);
		textParsingMethod(parseMethod);
	}

	public void setSymbolSet(int symbolset) {
		if (ascii) {
			applyLanguage(HPGL);
			defineStandardFont(1, symbolset);
		} else {
			// The value packs number*32 plus (letter-64); e.g. 277 gives number 8 and letter 'U'
			// (85).
			int number = symbolset / 32;
			byte letter = (byte) ((symbolset % 32) + 64);
			applyLanguage(PCL);
			setPrimarySymbol(number, letter);
		}
	}

	public void selectTypeface(int vendor) {
		// Combines vendor*4096 with bank*64+family; e.g. vendor 5 with Mincho 0x50 gives 20560. An
		// index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		int oldCode = fontTbl[vendor] + (typefaceVendorTable[vendor] * 4096) ;

		if (ascii) {
			applyLanguage(HPGL);
			defineStandardFont(7, oldCode);
		} else {
			applyLanguage(PCL);
			setPrimaryFontTypefaceFamily(oldCode);
		}
	}

	public void setTextSpacing(int loSpacing) {
		applyLanguage(PCL);
		setPrimarySpacing(loSpacing);
	}

	public void setTextPitch(int loPitch) {
		if (ascii) {
			applyLanguage(HPGL);
			// Float division, e.g. 600/60 = 10; a loPitch of 0 yields Infinity.
			defineStandardFont(3, (float) resolution / loPitch);
		} else {
			applyLanguage(PCL);
			setPrimaryPitch((float) resolution / loPitch);
		}
	}

	public void drawImage(int loWidth, int loHeight, byte[] binData) {
		applyLanguage(PCL);
		setRasterGraphicsResolution(resolution);

		setRasterGraphicsPresentationMode(0x00);
		setRasterHeight(loHeight);
		setRasterWidth(loWidth);
		startRasterGraphics(1);

		// Each row is 1 bit per pixel padded to whole bytes, so binData must hold
		// loHeight*rasterBytes bytes; width 100 gives 13 bytes.
		int rasterBytes = (loWidth + 7) / 8;
		byte[] rasterBuff = new byte[rasterBytes];

		for (int i = 0; i < loHeight; i++) {
			for (int w = 0; w < rasterBytes; w++) {
				rasterBuff[w] = binData[(i * rasterBytes) + w];
			}
			setCompressionMethod(0x00);
			transferRasterData(rasterBytes, rasterBuff, 0);
		}

		endRasterGraphics();
	}

	public void drawChar(char c) {
		byte[] buf = new byte[2];
		// High byte first; e.g. 0x82A0 becomes 0x82, 0xA0.
		buf[0] = (byte) ((c & 0xff00) >> 0x08);
		buf[1] = (byte) ((c & 0x00ff));
		drawChar(buf);
	}

	public void drawChar(byte c) {
		byte[] buf = new byte[1];
		buf[0] = c;
		drawChar(buf);
	}

	public void drawChar(byte[] word) {
		if (ascii) {
			applyLanguage(HPGL);
			// HP-GL labels need the terminator, which the terminator object supplies for these
			// bytes; PCL takes the raw bytes.
			label(word, terminator.getAvailable(word));
		} else {
			applyLanguage(PCL);
			directOutput(word);
		}
	}

	@Override
	public void defineLabelTerminator(byte terminator) {
		// Ignored outside ASCII mode, leaving the mode unchanged.
		if (ascii) {
			applyLanguage(HPGL);
			super.defineLabelTerminator(terminator);
		}
	}

	public void hardwareReset() {
		resetPrinter();
	}

	public void initializeSoftFontAttr(int symbolCount) {
		// Must be called before either setSoftFontAttr; valid indexes are 0 to symbolCount-1.
		fSoftFontAttr = new PCL5DownloadFontAttribute[symbolCount];
	}

	public void setSoftFontAttr(int symbolIndex, int paperWidth, int paperHeight,
			int dpi, int printableWidth) {
		// Creates the entry that the longer overload then fills in, so this one must run first.
		fSoftFontAttr[symbolIndex] = new PCL5DownloadFontAttribute(paperWidth, paperHeight, dpi, printableWidth);
	}

	public void setSoftFontAttr(int symbolIndex, int headerSize, int baseSize,
			int scale, int underlinePosition, int underlineThickness, int pitch,
			int baseTextWidth, int baseTextHeight, int capHeight, int identifierInt,
			String identifierString) {
		fSoftFontAttr[symbolIndex].setHeaderFormatBtimap();
		fSoftFontAttr[symbolIndex].setFontType(2);
		fSoftFontAttr[symbolIndex].setStyle(0, 0, 0);
		fSoftFontAttr[symbolIndex].setHeight(headerSize, baseSize);
		fSoftFontAttr[symbolIndex].setWidthType(0);
		fSoftFontAttr[symbolIndex].setStrokeWeight(0);
		fSoftFontAttr[symbolIndex].setTypeface(pitch);
		fSoftFontAttr[symbolIndex].setSerifStyle(2);
		fSoftFontAttr[symbolIndex].setQuality(0);
		fSoftFontAttr[symbolIndex].setPlacement(0);
		fSoftFontAttr[symbolIndex].setUnderline(underlinePosition, underlineThickness);
		fSoftFontAttr[symbolIndex].setText(baseTextWidth, baseTextHeight);
		fSoftFontAttr[symbolIndex].setCapHeight(capHeight);
		fSoftFontAttr[symbolIndex].setFont(identifierInt, identifierString);
	}

	public void outputSoftFontHeader(int logicalId, int symbolIndex) {
		applyLanguage(PCL);

		super.setFontID(logicalId);
		// The font ID must precede the header it labels.
		super.setFontHeader(fSoftFontAttr[symbolIndex].makeFontHeader());
	}

	public void setSoftFontCharacter(int code, int blackPixels, int scanLines, int cellWidth) {
		fSoftFontChar = new PCL5DownloadFontCharacter(0,
				code, blackPixels, scanLines, cellWidth, scanLines * 4);

	}

	public void outputSoftFontCharacter(int code, byte[] mapData) {
		applyLanguage(PCL);

		super.setCharacterCode(code);
		super.setCharacterDefinition(fSoftFontChar.makeDescriptor(0), mapData);
	}

	public void selectSoftFontCharacter(int logicalId) {
		applyLanguage(PCL);

		super.setFontSelectionByID(logicalId);
	}

	@Override
	public void setFontControl(int ctrl) {
		applyLanguage(PCL);
		super.setFontControl(ctrl);
	}

}
