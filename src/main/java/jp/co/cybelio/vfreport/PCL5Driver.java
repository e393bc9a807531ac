/*
 * Turns drawing, text, form and job calls into a PJL, PCL and HP-GL/2 byte stream by tracking
 * which printer language is active. Every public operation that needs a language first calls
 * applyLanguage, which emits the exit, enter or reset sequences needed to move from the recorded
 * language to the one the command needs. It then delegates to the emitters inherited from
 * PCL5Composer. Page size and orientation set by startPage or startForm feed switchToHPGL, which
 * sizes the HP-GL/2 picture frame and flips y so that input y measured downward becomes HP-GL/2 y
 * measured upward. Raster images are sent row by row, and each row is sent raw, run-length or
 * delta-row encoded according to size estimates checked against a limit.
 */
package jp.co.cybelio.vfreport;

/**
 * PCLドライバークラス
 * 
 */
class PCL5Driver extends PCL5Composer implements PCL5Accessible {
	/**
	 * ROP3 codes passed through setRop: 0xCC copies the source, 0x88 ANDs and 0xEE ORs source with
	 * destination, 0x22 and 0xBB do the same with the inverted source, and 0xFC is the PCL
	 * default.
	 */
	public static final int ROP3_DEFAULT = 0xFC;
	public static final int ROP3_COPY = 0xCC;
	public static final int ROP3_AND  = 0x88;
	public static final int ROP3_OR   = 0xEE;
	public static final int ROP3_NOT_AND = 0x22;
	public static final int ROP3_NOT_OR  = 0xBB;
	
	/**
	 * Macro number under which startForm records a form; useForm calls it and deleteForm removes
	 * it.
	 */
	private static final int VFRMACRO = 7;
	
	/**
	 * Values for the language field; OUTER means no PJL/PCL session is open, as after endJob, so
	 * the next switch starts with a universal exit.
	 */
	private static final int PJL = 0;
	private static final int PCL = 1;
	private static final int HPGL= 2;
	private static final int OUTER = -1;
	
	/**
	 * Written only by applyLanguage and endJob; applyLanguage compares it with the requested
	 * language to decide which switching sequences to emit.
	 */
	private int language;				/* 現在の疑似言語 */
	
	/**
	 * When greater than zero, endJob returns to PJL and sends an end-of-job command naming the job
	 * given to startJob.
	 */
	private int pjlCompatibility;

	private float dotLength;			/* VFRデバイスユニットをHPGLユニットへ変換する値 */
	private float frameFactor;			/* VFRデバイスユニットをPCLユニットに変換する値 */
	private float plotFactor;			/* VFRデバイスユニットをプロッタユニット(0.025mm)に変換する値 */
	private PCL5PaperSize paperSize;	/* 現在の用紙サイズ */
	/**
	 * Set only in switchToHPGL, so getY flips against the height of the page for which HP-GL/2 was
	 * last entered.
	 */
	private int pageHeight;				/* 現在の用紙の縦幅 */
    private int direction;				/* 用紙の向き */
	private int[] margin;				/* 現在の印刷可能領域 / VFRデバイスユニット */
	/**
	 * Cleared by setPageSize so that the next HP-GL/2 entry rebuilds the picture frame, P1/P2 and
	 * initialization for the new page.
	 */
	private boolean startedHPGL;		/* HPGLモードは開始されているか */
	
	private float italicTangent;		/* 斜体のタンジェント値 */
    /**
     * The initial contents are replaced in the constructor; indices 0–3 are Mincho, Gothic,
     * Courier and OCR-B, the same order as fontTbl.
     */
    private int[] typefaceVendorTable = {7, 7, 1, 0};
    private PCL5LabelTerminator terminator;		/* ラベル終端文字制御 */
	/**
	 * True after setTextType(1); text calls then use HP-GL/2 labels and font attributes, otherwise
	 * PCL font commands and direct output.
	 */
	private boolean ascii;				/* どちらの文字が印刷されているか */
    /**
     * Kept from startJob so endJob can name the same job in the PJL end-of-job command.
     */
    private String jobName = "";
 
// プロパティファイルから初期設定されるフィールド
    private int a5method = 0;
    /**
     * Four origin offsets for A5 pages used when a5method is 1, read from the comma-separated
     * A5Offset property and defaulting to zeros.
     */
    private int[] a5offset = new int[4];
    /**
     * When true, HP-GL/2 coordinates are converted to plotter units through getLength, and
     * switchToHPGL sends no scaling command.
     */
    private boolean fUsePlotterUnit = false;
    private final int[] fontTbl = {80, 153, 3, 110};
    
	private PCL5PaperSizeTbl paperSizeTbl;

	/**
	 * Paper width and height last used to size the picture frame; switchToHPGL compares them with
	 * the current page to detect a size or orientation change.
	 */
	private int widthBefore = 0;
	private int heightBefore = 0;
	private int fOffsetX= 0; 
	private int fOffsetY= 0;
	
	/**
	 * Shared switch state; drawPolygon resets its lineKind and lineWidth entries before filling.
	 */
	private final PCL5.Switches curs;
	private final PCL5.ColorExtension colorExtension;
	private final PCL5.PCL5Header hdr;

	public PCL5Driver(VfrSpooler spooler,
					  DriverProperties properties,
					  PCL5.Switches defaultSelection,
					  PCL5.ColorExtension colorition,
					  PCL5.PCL5Header header) {
		super(spooler);
		
		curs = defaultSelection;
		colorExtension = colorition;
		hdr = header;
		
		// Start outside any language so that the first applyLanguage call emits a universal exit.
		language = OUTER;

		// With resolution 600: frameFactor is 720/600 = 1.2 decipoints per dot, dotLength is
		// 25.4/600 ≈ 0.0423 mm, and plotFactor is about 1.693 plotter units per dot.
		frameFactor = 720.0f / hdr.resolution;
		dotLength = 25.4f / hdr.resolution;
		plotFactor = dotLength / 0.025f;	/* 1ドットをプロッタユニット(0.025mm)に換算 */

		if (paperSizeTbl == null) {
			paperSizeTbl = new PCL5PaperSizeTbl(properties, hdr);
		}
		startedHPGL = false;

		// PrintMargin is read as two comma-separated integers, each defaulting to 1410; parseInt
		// throws NumberFormatException on a non-numeric entry.
		String[] defStrings = new String[2];
		margin = new int[2];
		for(int i = 0; i < 2; i++) {
			defStrings[i] = "1410";
		}
		String[] propString = properties.getProperty("PCL5", "PrintMargin", defStrings, ",");
		for(int i = 0; i < 2; i++) {
			margin[i] = Integer.parseInt(propString[i]);
		}
		
		italicTangent = (float)properties.getProperty("ItalicTangent", 0.325D);

		int typefaceVendor = properties.getProperty("TypefaceVendor", 5);

		pjlCompatibility = properties.getProperty("PjlCompatibility", 1);
		
		// Each family first gets the general TypefaceVendor value, and its own property can then
		// override it.
		for(int i=0; i<4; i++)
			typefaceVendorTable[i] = typefaceVendor;
			
		typefaceVendorTable[0] = properties.getProperty("TypefaceVendor.Mincho", typefaceVendor);
		typefaceVendorTable[1] = properties.getProperty("TypefaceVendor.Gothic", typefaceVendor);
		typefaceVendorTable[2] = properties.getProperty("TypefaceVendor.Courier", typefaceVendor);
		typefaceVendorTable[3] = properties.getProperty("TypefaceVendor.OCR-B", typefaceVendor);
			
		fontTbl[0] = properties.getProperty("TypefaceFamily.Mincho", 80);
		fontTbl[1] = properties.getProperty("TypefaceFamily.Gothic", 153);
		fontTbl[2] = properties.getProperty("TypefaceFamily.Courier", 3);
		fontTbl[3] = properties.getProperty("TypefaceFamily.OCR-B", 110);

		// Created with this driver; drawChar asks it how many label bytes to send, and startPage
		// calls init on it for each page.
		terminator = new PCL5LabelTerminator(this);		

		a5method = properties.getProperty("A5OutputMethod", a5method);
		
		String[] def = new String[4];
		for(int i=0;i<4;i++){
			def[i] = Integer.toString(a5offset[i]);
		}
		String[] off = properties.getProperty("PCL5","A5Offset",def,",");
		for(int i=0;i<4;i++){
			a5offset[i] = Integer.parseInt(off[i]);
		}
		
		fUsePlotterUnit = properties.getProperty("UsePlotterUnit", fUsePlotterUnit);
	}
	
	/**
	 * Converts a length in dots to plotter units when fUsePlotterUnit is set, rounding to nearest:
	 * at 600 dpi, 100 dots gives (int)(169.33 + 0.5) = 169. Otherwise dots pass through unchanged,
	 * because switchToHPGL then scales user units to dots.
	 */
	private int getLength(int pclUnitLength) {
		return (fUsePlotterUnit)
		? (int)((double)pclUnitLength * plotFactor + 0.5)
		: pclUnitLength;
	}

	private int getX(int x) {
		return getLength(x);
	}
	
	/**
	 * PCLの座標系はy軸が下向きなので、変換している
	 */
	private int getY(int y) {
		// Example: pageHeight 7016 and y 100 give 6916 before unit conversion.
		return getLength(pageHeight - y);
	}
	
	private void switchToHPGL() {
		// The picture frame, P1/P2 and scaling are emitted only when HP-GL/2 has not been started
		// for this page or the paper size differs from the last frame; the mode-entry command is
		// sent every time.
		boolean updated=false;
		int nextWidth= paperSize.getWidth(direction);
		int nextHeight= paperSize.getHeight(direction);	
		if(nextWidth != widthBefore||
		   nextHeight != heightBefore) {
			updated = true;
		}
		
		if (!startedHPGL || updated) {
			pageHeight = nextHeight;		
			
			// The A5 offset is chosen by comparing width and height; the first pair applies when
			// width < height and the second pair otherwise. The offsets are scaled by hdr.ratio;
			// other pages get no offset.
			if(paperSize.isA5() && a5method == 1){
				// A5用の原点オフセット
				if(nextWidth < nextHeight){
						fOffsetX = (int)(a5offset[0] * hdr.ratio);
						fOffsetY = (int)(a5offset[1] * hdr.ratio);
				}
				else{
					
						fOffsetX = (int)(a5offset[2] * hdr.ratio);
						fOffsetY = (int)(a5offset[3] * hdr.ratio);
				}
			} else {
				fOffsetX = 0;
				fOffsetY = 0;
			}
			// The cursor offset, frame size and anchor are set while still in PCL, before
			// enterHPGL2Mode, because the anchor point is taken at the current cursor position.
			positionCursorHorizontally(fOffsetX);
			positionCursorVertically(fOffsetY);
			// Frame sizes are in decipoints, for example a 4960-dot width at 600 dpi becomes 4960
			// × 1.2 = 5952.
			sizePictureFrameHorizontally((int)(nextWidth * frameFactor));
			sizePictureFrameVertically((int)(nextHeight * frameFactor));
			setPictureFrameAnchorPoint();
			
			widthBefore = nextWidth;
			heightBefore = nextHeight;
		}
		enterHPGL2Mode(1);
		if (!startedHPGL || updated) {
			if (!startedHPGL) {
				// Initialization runs only on the first entry for a page, so re-entering after a
				// size change keeps the pen, line and fill settings chosen before.
				initializeHPGL();
			}
			// P1/P2 span the page in plotter units; without plotter units, scale then maps
			// 0..width and 0..height onto them so that HP-GL/2 coordinates are dots.
			inputP1P2(0, 0, (int)(nextWidth * plotFactor), (int)(nextHeight * plotFactor));
			if (!fUsePlotterUnit) {
				scale(0, nextWidth, 0, nextHeight);
			}
			startedHPGL = true;
		}
	}
	
	/**
	 * From OUTER a universal exit is always sent first. Reaching PCL or HP-GL/2 from OUTER or PJL
	 * enters PCL and resets the printer, and HP-GL/2 is always reached through switchToHPGL.
	 * Leaving HP-GL/2 returns to PCL before any PJL exit. Requesting the current language emits
	 * nothing.
	 */
	private void applyLanguage(int postLanguage) {
		switch(language) {
		case OUTER:
			universalExit();
			if (postLanguage != PJL) {
				enterPcl();
				hardwareReset();
				if (postLanguage == HPGL) {
					switchToHPGL();
				}
			}
			break;
		case PJL:
			if (postLanguage != PJL) {
				enterPcl();
				hardwareReset();
				if (postLanguage == HPGL) {
					switchToHPGL();
				}
			}
			break;
		case PCL:
			if (postLanguage == HPGL) {
				switchToHPGL();
			} else if (postLanguage == PJL) {
				universalExit();
			}
			break;
		case HPGL:
			if (postLanguage != HPGL) {
				enterPCLMode(1);
				if (postLanguage == PJL) {
					universalExit();
				}
			}
			break;
		}
		// Recorded after the sequences so that the next call starts from the requested language.
		language = postLanguage;
	}
	
	/**
	 * FormFeed adds a PJL null command before the job name, and the name is sent wrapped in double
	 * quotes.
	 */
	public void startJob(boolean FormFeed, String jobName) {
		applyLanguage(PJL);
		if (FormFeed) {
			pjlNullCommand();
		}
		pjlJobName("\"" + jobName + "\"");
		this.jobName = jobName;
	}
	
	public void setNup(int nup) {
		applyLanguage(PJL);
		super.setNup(nup);
	}
	
	/**
	 * Steps run in this order: separate the job and reset in PCL, optionally return to PJL for the
	 * end-of-job name, then exit. language is set to OUTER directly because that last universal
	 * exit bypasses applyLanguage.
	 */
	public void endJob() {
		applyLanguage(PCL);
		separateJob();
		resetPrinter();
		if(pjlCompatibility > 0){
			applyLanguage(PJL);
			pjlEojName("\"" + jobName + "\"");
		}
		universalExit();
		language = OUTER;
	}
	
    /**
     * With fEnable 2, binding 0 selects the portrait edge; with any other positive fEnable, a
     * nonzero binding does. A negative fEnable still enables duplex but selects no edge.
     */
    public void enableDuplex(int fEnable, int binding){
	    applyLanguage(PJL);
		boolean portrait;
		enableDuplex(fEnable != 0);
		if (fEnable > 0) {
			if (fEnable == 2) {
				portrait = (binding == 0);
			} else {
				portrait = (binding != 0);
			}
			selectDupEdge(portrait);
		}
	}
    
    /**
     * dm 0 prints simplex (0). Otherwise dt 0 maps dm 1 to 2 and other dm to 1, and a nonzero dt
     * maps dm 1 to 1 and others to 2. The millimetre offset becomes decipoints, so 5 mm gives
     * (int)141.7 = 141. It shifts the left registration in mode 1 (negated for dm 3) and the top
     * registration otherwise (negated for dm 2).
     */
    public void setDuplexMode(int dm, int dt, int offset_mm) {
    	    	
    	int duplexSimplex;
		if (dm == 0) {
			duplexSimplex = 0;
		} else {
			if(dt == 0){
				duplexSimplex = dm == 1 ? 2 : 1;
			}else{
				duplexSimplex = dm == 1 ? 1 : 2;
			}
		}
		printSimplexOrDuplex(duplexSimplex);

		int offset = (int)(offset_mm * 720.0f / 25.4f);
		
		if(dm != 0){
			if (duplexSimplex == 1) {
				if (dm == 3) {
					registrateLeftOffset(-offset);
				} else {
					registrateLeftOffset(offset);
				}
			} else {
				if (dm == 2) {
					registrateTopOffset(-offset);
				} else {
					registrateTopOffset(offset);
				}
			}
		}
    }

	public void setOutputBin(int binID) {
        selectOutputBin(binID);
    }
	
	public void setPageOrientation(int direction) {
	    this.direction = direction;
	    orientateLogicalPage(direction);
	}
    
	/**
	 * Sends the PCL page size code before the orientation. For sizeCode 7 the record is given
	 * custom dimensions using integer arithmetic that multiplies before dividing: at 600 dpi a
	 * customWidth of 2100 gives 2100 × 600 / 254 = 4960.
	 */
	public void setPageSize(int direction, int sizeCode, int customWidth, int customHeight) {
		startedHPGL = false;
		paperSize = paperSizeTbl.getRecord(sizeCode);
		sizePage(paperSize.getCode());
		if(sizeCode == 0x07){
			paperSize.setSize(direction, customWidth  * hdr.resolution / 254, 
									  customHeight * hdr.resolution / 6);
	    }
		setPageOrientation(direction);
	}

	/**
	 * Switches to PCL first so that the page setup commands reach the PCL interpreter.
	 */
	public void startPage(int direction, int sizeCode, int customWidth, int customHeight) {
		applyLanguage(PCL);		
		setPageSize(direction, sizeCode, customWidth, customHeight);
		terminator.init();
	}
	
	public void endPage() {
		applyLanguage(PCL);
		directOutput((byte)0x0C);
	}
	
	/**
	 * Page setup comes before the macro definition is opened with control 0; everything emitted
	 * until endForm's control 1 becomes macro 7, which useForm calls with control 3 and deleteForm
	 * removes with control 8.
	 */
	public void startForm(int direction, int sizeCode, int customWidth, int customHeight) {
		applyLanguage(PCL);
		setPageSize(direction, sizeCode, customWidth, customHeight);
		setMacroID(VFRMACRO);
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

	public void setCoordinateUnit(int unit) {
		applyLanguage(PCL);
		measureUnit(unit);
	}
	
	/**
	 * Returns false when either coordinate is negative; on a negative axis the cursor is first set
	 * to 0, and the negative value itself is still sent.
	 */
	public boolean setPclCurrentPoint(int x, int y) {
		applyLanguage(PCL);
		if (x < 0) {
			positionCursorHorizontally(0);
		}
		if (y < 0) {
			positionCursorVertically(0);
		}
		positionCursorHorizontally(x);
		positionCursorVertically(y);
		return (x >= 0 && y >= 0);
	}
	
	/**
	 * Moves with the pen up, so nothing is drawn; the point goes through the y flip and unit
	 * conversion.
	 */
	public void setHpglCurrentPoint(int x, int y) {
		applyLanguage(HPGL);
		upPen(getX(x), getY(y));
	}
	
	/**
	 * A negative binID is ignored without switching language.
	 */
	public void selectTray(int binID) {
		if (binID >= 0) {
			applyLanguage(PCL);	
			sourcePaper(binID);
		}
	}
	
	public void selectPen(int pen) {
		applyLanguage(HPGL);
		super.selectPen(pen);
	}
	
	public void setTransparencyMode(int transparency) {
		applyLanguage(HPGL);
		super.setTransparencyMode(transparency);
	}

	/**
	 * Types 1–5 map to HP-GL/2 line types 2, 3, 2, 5 and 6, with pattern lengths from
	 * hdr.lineDashRate[0..4]; 0 restores solid lines, and any other value sends nothing after the
	 * switch to HP-GL/2.
	 */
	public void setLineType(int lineType) {
		applyLanguage(HPGL);
		switch(lineType) {
		case 0:
			super.setLineType();
			break;
		case 1:
			super.setLineType(2, (float)hdr.lineDashRate[0], 1);
			break;
		case 2:
			super.setLineType(3, (float)hdr.lineDashRate[1], 1);
			break;
		case 3:
			super.setLineType(2, (float)hdr.lineDashRate[2], 1);
			break;
		case 4:
			super.setLineType(5, (float)hdr.lineDashRate[3], 1);
			break;
		case 5:
			super.setLineType(6, (float)hdr.lineDashRate[4], 1);
			break;
		}
	}
	
 	/**
 	 * lineCap 0, 1 and 2 map to HP-GL/2 cap values 4, 1 and 2; any other index throws
 	 * ArrayIndexOutOfBoundsException after the language switch.
 	 */
 	public void setLineCap(int lineCap) {
		applyLanguage(HPGL);
		int[] lineCaps = {4, 1, 2};	
		super.setLineAttribute(1, lineCaps[lineCap]);
	}
 	
 	/**
 	 * lineJoin 0, 1 and 2 map to join values 4, 5 and 1; only join 2 also sends miterLimit as
 	 * attribute 3.
 	 */
 	public void setLineJoin(int lineJoin, int miterLimit) {
		applyLanguage(HPGL);
		int[] lineJoins = {4, 5, 1};
		super.setLineAttribute(2, lineJoins[lineJoin]);
		if (lineJoin  == 2) {
			super.setLineAttribute(3, miterLimit);
		}
		
	}
	
	/**
	 * Converts dots to millimetres: 3 dots at 600 dpi gives 3 × 0.0423 ≈ 0.127.
	 */
	public void setLineWidth(int width) {
		applyLanguage(HPGL);
		setPenWidth(width * dotLength);
	}
	
	/**
	 * Draws from the current pen position to the converted point in the stroke colour.
	 */
	public void drawLine(int dx, int dy) {
		applyLanguage(HPGL);
		colorExtension.applyHpglStrokeColor();
		downPen(getX(dx), getY(dy));
	}
	
	/**
	 * Moves to the start with the pen up, then lowers the pen without moving, so that
	 * setPathCorner and setPathArc draw connected segments.
	 */
	public void startPath(int defX, int defY) {
		applyLanguage(HPGL);
		upPen(getX(defX), getY(defY));
		downPen();
	}

	public void setPathCorner(int defX, int defY){
		applyLanguage(HPGL);
		downPen(getX(defX), getY(defY));
	}
	
	/**
	 * The centre goes through getX and getY, and the sweep is negated before it is sent, reversing
	 * its turning direction.
	 */
	public void setPathArc(int defX, int defY, int sweep) {
		applyLanguage(HPGL);
		drawArcAbsolute(getX(defX), getY(defY), -sweep);
	}
	
	/**
	 * Because getY flips the axis, the corners are passed as (x1, y2) and (x2, y1) so the
	 * rectangle covers the same area. A fill comes first and a stroke then edges the polygon the
	 * fill left in the buffer; a stroke alone uses edgeRectangle.
	 */
	public void drawRectangle(int x1, int y1, int x2, int y2,
						   	  int fStroke, int fFill) {
		applyLanguage(HPGL);
		upPen(getX(x1), getY(y2));

		if (fFill != 0 ) {
			colorExtension.applyHpglFillColor();
			fillRectangle(getX(x2), getY(y1));
			if (fStroke != 0) { // stroke == true
				colorExtension.applyHpglStrokeColor();
				edgePolygon();
			}
		} else if (fStroke != 0) {
			colorExtension.applyHpglStrokeColor();
			edgeRectangle(getX(x2), getY(y1));
		}
	}
	
	/**
	 * Opens polygon mode; path calls made before drawPolygon build the polygon buffer.
	 */
	public void startPolygon() {
		applyLanguage(HPGL);
		modePolygon(0); // ポリゴンモード開始
	}
	
	/**
	 * 直前のstartPolygonから指定したパスでポリゴンを描画する
	 */
	public void drawPolygon(int fStroke, int fFill) {
		applyLanguage(HPGL);
		
		// Polygon mode is closed first so that edgePolygon and fillPolygon act on the completed
		// buffer.
		modePolygon(2); // ポリゴンモード終了
		
		if(fStroke != 0){
			colorExtension.applyHpglStrokeColor();
			edgePolygon();
		}
		
		if(fFill != 0){
			// 塗りつぶしの前に線種と線幅をデフォルトに戻す
			curs.lineKind.turn(0);
			curs.lineWidth.turn(0);
			colorExtension.applyHpglFillColor();
			fillPolygon();
		}
	}
	
	/**
	 * fillID 0 selects shading level 0, 1 the default fill, and 0x11 shading at 100 - density
	 * (density 30 gives 70). 2–7 and 0x12–0x17 select hatching, and other values change nothing.
	 */
	public void setDrawPattern(int fillID, int density) {
		applyLanguage(HPGL);
		if(fillID == 0){
			setFillType(10, 0);
		}else if(fillID == 1){
			setFillType();
		}else if(fillID == 0x11){
			setFillType(10, 100-density);
		}else if((fillID >= 2 && fillID <= 7)||(fillID >= 0x12 && fillID <= 0x17) ){		
			/* ハッチングパターンの設定 */
			setHatchPattern(fillID);
		}
	}
	
	/**
	 * Spacing is 30 × hdr.ratio for 2–7 and 15 × hdr.ratio for 0x12–0x17. Angles are 45 for 5, 7,
	 * 0x15 and 0x17, 135 for 6 and 0x16, 90 for 3 and 0x13, and 0 otherwise. direction 1 adds 90,
	 * and a result of 180 or more drops by 180, so fillID 6 gives 225 and then 45. 4, 7, 0x14 and
	 * 0x17 use cross-hatch type 4; the others use parallel type 3.
	 */
	private void setHatchPattern(int fillID ) {
		applyLanguage(HPGL);
		int upDownSpacing;
		if ((fillID >= 2) && (fillID <= 7)) {
			upDownSpacing = (int)(30.0 * hdr.ratio);
		}	else {
			upDownSpacing = (int)(15.0 * hdr.ratio);
		}

		int orientation;
		if ((fillID == 5) || (fillID == 7) || (fillID == 0x15) || (fillID == 0x17)) {
			orientation = 45;
		} else if ((fillID == 6) || (fillID == 0x16)) {
			orientation= 135;
		} else if ((fillID == 3) || (fillID == 0x13)){	
			orientation = 90;
		} else {
			orientation = 0;
		}
		if (direction == 1) {
			orientation += 90;
		}
		if (orientation >= 180) {
			orientation -= 180;
		}
		if ((fillID == 4) || (fillID == 7) || (fillID == 0x14)|| (fillID == 0x17)) {
			setFillType(4, upDownSpacing, orientation);
		} else {
			setFillType(3, upDownSpacing, orientation);
		}
	}
	
	/**
	 * Must be called before the text attribute and drawChar calls, which choose HP-GL/2 or PCL by
	 * this flag.
	 */
	public void setTextType(int textType) {
		ascii = (textType == 1);
	}
	
	/**
	 * PCL gets style 1 or 0; HP-GL/2 slants by italicTangent (default 0.325) or resets the slant.
	 */
	public void setTextItalic(int italic) {
		if(!ascii){
			applyLanguage(PCL);
			setPrimaryFontStyle(italic > 0 ? 1 : 0);
		}else{
			applyLanguage(HPGL);
			if (italic > 0) {
				slantCharacter(italicTangent);
		    	
			} else {
				slantCharacter();
			}
		}
	}
	
	/**
	 * PCL receives the angle as given. HP-GL/2 uses a direction vector: 90 gives (0,1), 180 gives
	 * (-1,0) and 270 gives (0,-1), and any other nonzero angle leaves (0,0).
	 */
	public void setCharRotation(int rotation) {
		if(!ascii){
			applyLanguage(PCL);
			directPrint(rotation);
		}else{
			applyLanguage(HPGL);

			if (rotation == 0) {
				directCharacterAbsolutely();
			}else{
				int x=0;
				int y=0;
				switch(rotation){
				case 180:
					x = -1; y = 0;
					break;
				case 90:		
					x = 0; y = 1;
					break;
				case 270:
					x = 0; y = -1;
					break;
				}
				directCharacterAbsolutely(x, y);
			}
		}
	}
	
	/**
	 * Weight code 0 sends weight 0, and any other code sends pclBoldWeight, in either language.
	 */
	public void setTextBold(int fontWeightCode, int pclBoldWeight) {
		if(ascii){
			applyLanguage(HPGL);
			defineStandardFont(6, fontWeightCode == 0 ? 0 : pclBoldWeight);
		}
		else{
	
			applyLanguage(PCL);

			setPrimaryFontStrokeWight(fontWeightCode == 0 ? 0 : pclBoldWeight);
		}
	}

	/**
	 * Acts only in PCL text mode; in ASCII mode the call is dropped without a language switch.
	 */
	public void setSourceTransparencyMode(int transparencyCode) {
		if(!ascii){
			applyLanguage(PCL);
			super.setSourceTransparencyMode(transparencyCode);
		}
	}

	public void setPatternTransparencyMode(int transparencyCode){
		if(!ascii){
			applyLanguage(PCL);
			super.setPatternTransparencyMode(transparencyCode);
		}
	}
	
	public void selectCurrentPattern(int patternID){
		if(!ascii){
			applyLanguage(PCL);	
			super.selectCurrentPattern(patternID);
		}
	}
	
	/**
	 * PCL receives the negated direction, while HP-GL/2 receives it unchanged.
	 */
	public void setTextDirection(int fontDirection) {
		if(ascii){
			applyLanguage(HPGL);
			defineVariableTextPath(fontDirection);
		}
		else{
			applyLanguage(PCL);
			directCharacterTextPath(-fontDirection);
		}
	}
	
	/**
	 * HP-GL/2 gets both sizes times 0.0035277777, so 100 gives about 0.353. PCL gets the smaller
	 * of the two divided by 10, so width 120 and height 100 give 10.0.
	 */
	public void setTextSize(int width, int height) {
		float w = width;
		float h = height;
		if(ascii){
			applyLanguage(HPGL);
			float sizeFactor = 0.0035277777f;
			sizeCharacterAbsolutely(w * sizeFactor, h * sizeFactor);
		}else{
			applyLanguage(PCL);
			setPrimaryFontHeight((w > h ? h : w) / 10.0f);
		}
	}
	
	public void setTextParsingMethod(int textParsing){
		applyLanguage(PCL);
		textParsingMethod(textParsing);
	}
	
	/**
	 * In PCL the code is split into value/32 and (value % 32) + 64: 277 gives 8 and 21 + 64 = 85,
	 * the letter 'U', so 8U. HP-GL/2 receives the whole code as font attribute 1.
	 */
	public void setSymbolSet(int symbolSet){
		if(ascii){
			applyLanguage(HPGL);
			defineStandardFont(1, symbolSet);
		}else{
			int primarySymbolSet = (symbolSet / 32);
			byte secondarySymbolSet= (byte)((symbolSet % 32) + 64);
			applyLanguage(PCL);
			setPrimarySymbol(primarySymbolSet, secondarySymbolSet);
		}
	}
	
	/**
	 * fontFamily indexes both tables and must be 0–3. The vendor is added in multiples of 4096:
	 * family 80 with vendor 5 gives 80 + 5 × 4096 = 20560.
	 */
	public void selectTypeface(int fontFamily){
		int intTypefaceFamily = fontTbl[fontFamily] + typefaceVendorTable[fontFamily] * 4096;
		
		if(ascii){		
			applyLanguage(HPGL);
			defineStandardFont(7, intTypefaceFamily);
		}else{	
			applyLanguage(PCL);
			setPrimaryFontTypefaceFamily(intTypefaceFamily);
		}		
	}
	
	public void setTextSpacing(int fontSpacing){
		applyLanguage(PCL);
		setPrimarySpacing(fontSpacing);
	}
	
	/**
	 * Both languages get resolution / characterPitch, so 600 with pitch 10 gives 60.0; a pitch of
	 * 0 yields Infinity through float division rather than an exception.
	 */
	public void setTextPitch(int characterPitch){
		if(ascii){	
			applyLanguage(HPGL);
			defineStandardFont(3, (float)hdr.resolution / characterPitch);
		}else{
			applyLanguage(PCL);
			setPrimaryPitch((float)hdr.resolution / characterPitch);
		}
	}	
	
	/**
	 * Rows are packed 8 pixels per byte, rounded up: width 100 gives (100 + 7) / 8 = 13 bytes per
	 * row, so bitImage must hold height × 13 bytes. The compression buffer is sized from the row
	 * length times hdr.imageCompressThresholdRate and is reused for every row.
	 */
	public void drawImage_1bit(int width, int height, byte[] bitImage) {

		applyLanguage(PCL);	

		setRasterGraphicsResolution(hdr.resolution);
		setRasterGraphicsPresentationMode(0x0);
		setRasterHeight(height);
		setRasterWidth(width);

		startRasterGraphics(1);

		int rasterImageSize = (width + 7) / 8;
		byte[] compressorBuffer = new byte[(int)(rasterImageSize * hdr.imageCompressThresholdRate)];
		for (int line = 0; line < height; line++) {
			drawImageLine(bitImage, line * rasterImageSize, rasterImageSize, compressorBuffer);
		}
		endRasterGraphics();	
	}

	/**
	 * Each pixel takes 3 bytes, so a 100-pixel row is 300 bytes; the rest follows drawImage_1bit.
	 */
	public void drawImage_24bit(int width, int height, byte[] rgbImage) {
		applyLanguage(PCL);
		
		setRasterGraphicsResolution(hdr.resolution);
		setRasterGraphicsPresentationMode(0x0);
		setRasterHeight(height);
		setRasterWidth(width);
		startRasterGraphics(1);		
		
		int rasterImageSize = width * 3;
		byte[] compressorBuffer = new byte[(int)(rasterImageSize * hdr.imageCompressThresholdRate)];
		for (int line = 0; line < height; line++) {
			drawImageLine(rgbImage, line * rasterImageSize, rasterImageSize, compressorBuffer);
		}
		endRasterGraphics();
	}

	/**
	 * limit is (int)(0.9 × (buffer length - 1)) + 1, so a 13-byte buffer gives 11. A negative
	 * delta-row estimate (-1 for a repeated row, -2 for an all-zero row) skips run-length and goes
	 * to compressByDeltaRow. A zero estimate lets run-length try against limit, and a positive one
	 * lets it try only below that size, so run-length wins only when strictly smaller. If both are
	 * zero, the row is sent raw.
	 */
	private void drawImageLine(byte[] bitImage, int offset, int size, byte[] compressorBuffer) {
		if(!hdr.useCompress) {
			setCompressionMethod(0);
			transferRasterData(size, bitImage, offset);
		} else {
			int limit = (int)((compressorBuffer.length - 1) * 0.90) + 1;
			int rl    = 0;
			int drl   = calcuDestDeltaRowSize(bitImage, offset, size, limit);
			if (drl >= 0) {
				rl = calcuDestRunLengthSize(bitImage, offset, size, drl == 0 ? limit : drl);
			}
			if (drl == 0 && rl == 0) {
				setCompressionMethod(0);
				transferRasterData(size, bitImage, offset);
			} else if ((drl == 0) || ((rl != 0) && (rl < drl))) {
				compressByRunLength(rl, bitImage, offset, size, compressorBuffer);
			} else {
				compressByDeltaRow(drl, bitImage, offset, size, compressorBuffer); 
			}
		}
	}
	/**
	 * Counts runs, each encoded as a repeat-count byte plus a data byte, and splits runs longer
	 * than 256 bytes. For AA AA AA BB there is one AA run and one BB run, giving 2 × 2 = 4 bytes.
	 * It returns 0 for rows of 2 bytes or fewer and when the size is not below limit.
	 */
	private static int calcuDestRunLengthSize(byte[] bitImage, int offset, int size, int limit) {
		if (size <= 2) {
			return 0;
		} else {
			int  length = 1;				// バイト配列に格納したときの、numRunの分も考慮する
			int  numRun = 0;
			byte nowData = bitImage[offset];
			for (int p = 1; p < size; p++) {
				byte checkData = bitImage[offset + p];
				if (nowData != checkData) {
					length++;
					numRun = 0;
					nowData = checkData;
				} else {
					if (numRun < 0xFF) {
						numRun++;
					} else {
						length++;
						numRun = 0;
					}
				}
			}
			length = length * 2;
			if (length < limit) {
				return length;
			}
			return 0;
		}
	}
	private void compressByRunLength(int length, byte[] bitImage, int offset, int size, byte[] compressorBuffer) {
		compressByRunLengthCore(length,bitImage,offset,size,compressorBuffer);
		setCompressionMethod(1);
		transferRasterData(length, compressorBuffer, 0);
	}
	/**
	 * Writes (count, byte) pairs in which count is the number of repeats after the first byte, so
	 * 0 means a single byte. After 256 equal bytes the pair (0xFF, byte) is written, and the next
	 * equal byte starts a new run, matching the count in calcuDestRunLengthSize.
	 */
	private static void compressByRunLengthCore(int length, byte[] bitImage, int offset, int size, byte[] compressorBuffer) {
		int  numRun = 0;
		byte nowData = bitImage[offset];
		int  destRL = 0;
		for (int p = 1; p < size; p++) {
			byte checkData = bitImage[offset + p];
			if (nowData != checkData) {
				compressorBuffer[destRL++] = (byte)numRun;
				compressorBuffer[destRL++] = nowData;
				numRun = 0;
				nowData = checkData;
			} else {
				if (numRun < 0xFF) {
					numRun++;
				} else {
					compressorBuffer[destRL++] = (byte)0xFF;
					compressorBuffer[destRL++] = nowData;
					numRun = 0;
				}
			}
		}
		compressorBuffer[destRL++] = (byte)numRun;	// 最後の連続分を書き込む
		compressorBuffer[destRL++] = nowData;
	}
	/**
	 * Compares the row with the previous row in the same array, or with zeros when offset is 0. It
	 * returns -1 if nothing differs, -2 for an all-zero row, 0 once the size reaches limit, and
	 * otherwise the exact byte count compressByDeltaRow writes. For the first row an all-zero row
	 * returns -1, because the same-line test runs first.
	 */
	private static int calcuDestDeltaRowSize(byte[] bitImage, int offset, int size, int limit) {
		int  edgeLeftOrigin;		// 先頭行か (前の行がない場合は0と比較する)
		int  offsetCSRow;			// 比較用の前の行の位置
	
		edgeLeftOrigin = (offset == 0) ? 1 : 0;
		offsetCSRow = (edgeLeftOrigin == 1) ? (-1) : (offset - size);
	
		// 前の行と同じか
		boolean isSameLine = true;
		for (int p = 0; p < size; p++) {
			if (bitImage[offset + p] != (edgeLeftOrigin != 0 ? (byte)0 : bitImage[offsetCSRow + p])) {
				isSameLine = false;
				break;
			}
		}
		if (isSameLine) {
			return -1;
		}
	
		// 全て0の行か
		boolean isSpaceLine = true;
		for (int p = 0; p < size; p++) {
			if (bitImage[offset + p] != 0) {
				isSpaceLine = false;
				break;
			}
		}
		if (isSpaceLine) {
			return -2;
		}
		
		// コマンドバイト: 上位3ビットが置換バイト数-1、下位5ビットがオフセット
		int length = 0;	// 圧縮データの最終サイズ 
		// Each pass skips unchanged bytes, then takes up to 8 changed bytes, counting one command
		// byte, any offset extension bytes and the replacement bytes.
		for (int p = 0; p < size;) {
			// Reset on each pass, so the offset counts from the end of the previous replaced
			// bytes, as delta-row offsets are relative.
			int samePlugEnd = 0;	// 前の行と同じバイト数
	
			while (p < size) {
				if (bitImage[offset + p] == (edgeLeftOrigin != 0 ? (byte)0 : bitImage[offsetCSRow + p])) {
					p++;
					samePlugEnd++;
				} else {
					break;
				}
			}
			if (p >= size) {
				break;
			}
			int remainRemnantPlug = 1;	// 前の行と異なるバイト数 (最大8)
			p++;
			while (p < size) {
				if (remainRemnantPlug >= 8) {
					break;
				}
				if (bitImage[offset + p] != (edgeLeftOrigin != 0 ? (byte)0 : bitImage[offsetCSRow + p])) {
					p++;
					remainRemnantPlug++;
				} else {
					break;
				}
			}
			if (samePlugEnd <= 30) {
				length++;			
			} else {
				length++;
				// For an offset of 31 or more, the command holds 31, followed by one 255 byte per
				// full step and a remainder byte: 300 skipped bytes give 269, so one 255 byte and
				// remainder 14.
				length += (samePlugEnd - 31) / 255;	// オフセットの追加バイト
				length++;
			}
			length += remainRemnantPlug;			
			if (length >= limit) {
				return 0;
			}
		}
		return length;
	}
	
	/**
	 * Expects the value calcuDestDeltaRowSize returned for the same row; its loops mirror that
	 * method, so a positive length equals destCD at the end.
	 */
	private  void compressByDeltaRow(int length, byte[] bitImage, int offset, int size, byte[] compressorBuffer) {
		int  edgeLeftOrigin;			// 先頭行か (前の行がない場合は0と比較する)
		int  offsetCSRow;				// 比較用の前の行の位置
	
		edgeLeftOrigin = (offset == 0) ? 1 : 0;		
		offsetCSRow = (edgeLeftOrigin == 1) ? (-1) : (offset - size);
		if (length == -1) {
			setCompressionMethod(3);
			// 前の行と同じ: 長さ0のデータを送る
			transferRasterData(0, new byte[0], 0);
		} else if (length == -2) {
			// 全て0の行: 1行送る
			setRasterYOffset(1);
		} else {
			int destCD = 0;
	
			for (int p = 0; p < size;) {
				int samePlugEnd = 0;
				while (p < size) {
					if (bitImage[offset + p] == (edgeLeftOrigin != 0 ? (byte)0 : bitImage[offsetCSRow + p])) {
						p++;
						samePlugEnd++;
					} else {
						break;
					}
				}
				if (p >= size) {
					break;
				}
				int remainStart = p;
				int remainRemnantPlug = 1;
				p++;
				while (p < size) {
					if (remainRemnantPlug >= 8) {
						break;
					}
					if (bitImage[offset + p] != (edgeLeftOrigin != 0 ? (byte)0 : bitImage[offsetCSRow + p])) {
						p++;
						remainRemnantPlug++;
					} else {
						break;
					}
				}
				if (samePlugEnd <= 30) {
					// Example: 3 unchanged bytes followed by 2 changed bytes give 3 | (1 << 5) =
					// 0x23.
					compressorBuffer[destCD++] = (byte)(samePlugEnd | ((remainRemnantPlug - 1) << 5));
				} else {
					compressorBuffer[destCD++] = (byte)(31 | ((remainRemnantPlug - 1) << 5));
					int destMax = (samePlugEnd - 31) / 255;
					for (int q = 0; q < destMax; q++) {
						compressorBuffer[destCD++] = (byte)255;
					}
					int destRem = (samePlugEnd - 31) % 255;
					compressorBuffer[destCD++] = (byte)destRem;
				}
	
				System.arraycopy(bitImage, offset + remainStart, compressorBuffer, destCD, remainRemnantPlug);	// 異なるバイトをコピー
				destCD += remainRemnantPlug;
			}
			setCompressionMethod(3);
			transferRasterData(destCD, compressorBuffer, 0);
		}	
	}

	/**
	 * Sends the high byte and then the low byte, so 0x3042 becomes 0x30, 0x42.
	 */
	public void drawChar(char kanji) {
		byte bytes[] = new byte[2];
		bytes[0] = (byte)((kanji & 0xFF00) >> 8);
		bytes[1] = (byte)(kanji & 0x00FF);
		drawChar(bytes);
	}
	
	public void drawChar(byte ascii) {
		byte bytes[] = new byte[1];
		bytes[0] = ascii;
		drawChar(bytes);
	}
	
	/**
	 * HP-GL/2 labels get the byte count that the terminator reports as usable, while PCL writes
	 * the bytes as they are.
	 */
	public void drawChar(byte[] characters){
		if(ascii){
			applyLanguage(HPGL);
			label(characters, terminator.getAvailable(characters));
		}else{
			applyLanguage(PCL);
			directOutput(characters);
		}
	}
	
	public void defineLabelTerminator(byte labelTerminator){
		if(ascii){
			applyLanguage(HPGL);	
			super.defineLabelTerminator(labelTerminator);
		}
	}
	
	/**
	 * Called by applyLanguage on every entry into PCL from OUTER or PJL.
	 */
	public void hardwareReset() {
		resetPrinter();
	}
	
	public void setFontControl(int downloadFontFlag) {
		applyLanguage(PCL);
		super.setFontControl(downloadFontFlag);
	}
	
	public void setSymbolSetIDCode(int symbolSetIDCode) {
		applyLanguage(PCL);
		super.setSymbolSetIDCode(symbolSetIDCode);
	}
	
	public void setDefineSymbolSet(byte[] setSize) {
		applyLanguage(PCL);
		super.setDefineSymbolSet(setSize);
	}
	
	public void setSymbolSetControl(int symbolSetStatus) {
		applyLanguage(PCL);
		super.setSymbolSetControl(symbolSetStatus);
	}
	
	public void setCharacterDefinition(byte[] characterDefinition) {
		applyLanguage(PCL);
		super.setCharacterDefinition(characterDefinition);
	}
	
	public void setFontSelectionByID(int fontIDCode) {
		applyLanguage(PCL);
		super.setFontSelectionByID(fontIDCode);
	}	
	
	public void setFontID(int fontIDCode) {
		applyLanguage(PCL);
		super.setFontID(fontIDCode);
	}
	
	public void setCharacterCode(int characterCode) {
		applyLanguage(PCL);
		super.setCharacterCode(characterCode);
	}
		
	public void setPrimaryPitch(float pitch) {
		applyLanguage(PCL);
		super.setPrimaryPitch(pitch);
	}

	public void setPrimaryFontHeight(float height) {
		applyLanguage(PCL);
		super.setPrimaryFontHeight(height);
	}

	public void initColor_WhiteBlack() {
		applyLanguage(PCL);	
		super.setSimpleColor(1);
	}
	
	/**
	 * colorTable[2] holds n and the pen count is 2 << (n - 1), that is 2 to the power n, so 3
	 * gives 8 pens; the image data is then configured in PCL.
	 */
	public void initColor(byte[] colorTable) {
		applyLanguage(HPGL);
		numberOfPens(2 << (colorTable[2] - 1));	// 2のn乗のペン数

		applyLanguage(PCL);
		configureImageData(colorTable);
	}
	
	public void entryColor(int colorIndex, int r, int g, int b) {
		applyLanguage(PCL);	
		assignColorIndex(colorIndex, r, g, b);
	}
	
	public void selectColor(int colorIndex) {
		applyLanguage(PCL);	
		foregroundColor(colorIndex);
	}
	
	public void setRop(int ropCode){
	    applyLanguage(PCL);
	    logicalOperation(ropCode);
	}
	
}
