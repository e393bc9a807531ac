/*
 * Adapts the generic VfrPrintDriver drawing callbacks to SATO label printers by forwarding each
 * form, page, text, line, image and barcode request to a command driver held in fDriver.
 * initPrinter must run before any drawing: it picks or swaps the command driver from the
 * PrinterKind property, then copies resolution, media size, print ratio and speed, barcode options
 * and the AbortOnError action into fields and into the driver. Form output and page output each
 * wrap their draw calls between controlOutStart and controlOutFinally. Barcode paths either emit
 * printer commands or fall back to the shared image routines, and failures go through
 * verifyAbortOnError, which may throw Notify to abort.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.image.BitmapImage;

/**
 * VfrPrintDriver of SATO-MR410.<br>
 */
public final class SATOMR410 extends VfrPrintDriver {

	public static final String cvsid = "$Revision: 8.35 $";
	
	/** default resolution (305) */
	public static final  short DEFAULT_RESOLUTION = 305;
	
	/** command driver matching the printer kind */
	private VfrSATOAbstractDriver fDriver;

	/** the printer resolution */
	@Deprecated
	private short fResolution;
	/** print ratio */
	private byte fPrintRatio;
	/** print speed */
	private byte fPrintSpeed;
	/** media size */
	private int fMediaSize;

	/** flag of Thai character environment */
	protected boolean isThaiEnvironment;

	/** PRINTER parameter of QRCode punch image */
	private byte fQRImage;

	/** PRINTER parameter of MaxiCode original image-data print */
	private byte fMaxiImagePrint;

	/** PRINTER parameter of PDF417 original image-data print */
	private byte fPDF417ImagePrint;

	/** PRINTER parameter of PDF417 module (bar) width for print start position */
	private byte fPDF417ModuleWidth;

	/** PRINTER parameter of PDF417 module (bar) height */
	private byte	fPDF417ModuleHeight;

	/** PRINTER parameter of number of code-words in the PDF417*/
	private byte fPDF417Codeword;

	/** cache of revision correction version */
	@Deprecated
	private int fBugFix;

	/** parameter : end by error code handling (raise exception to abort) */
	private byte fAbortOnError;


	public final String getName() {
		return "SATOMR410";
	}


	/**
	 * Returns the value read from the Resolution property in initPrinter, narrowed to short; it
	 * stays 0 until initPrinter has run.
	 */
	public final int getResolution() {
		return fResolution;
	}


	public final String getVersion() {
		return cvsid;
	}


	// Printer initialization and trash-disposal operations

	public final void startJob() {
		// Job start and end only delegate to the current command driver, so both need initPrinter
		// to have set fDriver; endJob also hands this instance to it.
		fDriver.startingJob();
	}

	public final void endJob() {
		fDriver.finallyJob(this);
	}
	

	/**
	 * Reads the printer properties in a fixed order: command driver selection comes first, because
	 * later steps write into fDriver (fPrintValidation, fResolution, fEncodingName) and call its
	 * initDriver methods. On a repeat call the existing driver is kept when the kind is unchanged,
	 * or replaced by a new driver that is given the old one through inherit. fBugFix keeps the
	 * result of the last initDriver call, which verifyAbortOnError reads.
	 */
	public final void initPrinter(VfrSpooler spooler, DriverProperties props) {

		// printer kind selects the command driver
		byte kind = (byte)props.getProperty("PrinterKind", -1);
		VfrSATOAbstractDriver driver = fDriver;
		// AbortOnError defaults to 1, which makes verifyAbortOnError call forceQuit; negative
		// values make the barcode error handlers return early, and values below -1 also rethrow
		// NumberFormatException unless bit 3 of fBugFix is set.
		fAbortOnError = (byte)props.getProperty("AbortOnError", 1);

		String encodingName = this.getEncoding();
		
		// The encoding is compared against a fixed list of Thai code page names; when one matches,
		// drawText and drawFormText send getFullString instead of getBaseString.
		isThaiEnvironment = 
			true == "MS874".equals(encodingName) ||
			true == "Cp874".equals(encodingName) ||
			true == "Cp838".equals(encodingName) ||
			true == "TIS620".equals(encodingName) ||
			true == "x-iso-8859-11".equals(encodingName) ||
			true == "MacThai".equals(encodingName);
		
		if(null != driver) { // there is already a device

			byte oldKind = driver.getPrinterKind();
			// Only a kind change touches the driver; with an equal kind the current driver is just
			// reset below.
			if(oldKind != kind) {

				// Kinds 9 and 8 get dedicated driver classes; the inner checks avoid rebuilding
				// when the old driver already had that kind.
				if(9 == kind) {

					if(9 != oldKind) {
						// change from others to a national character set
						VfrSATONationalDriver ownDriver = new VfrSATONationalDriver();
						ownDriver.inherit(driver);
						// Only the national driver receives initDriver(this, props) at creation,
						// in addition to the common initDriver calls at the end of this method.
						ownDriver.initDriver(this, props);
								
						driver = ownDriver;
						fDriver = ownDriver;
					}
			
				} else if(8 == kind) {

					if(8 != oldKind) {
						VfrSATOMLDriver ownDriver = new VfrSATOMLDriver();
						ownDriver.inherit(driver);
						
						driver = ownDriver;
						fDriver = ownDriver;
					}
					
				} else if(7 < oldKind || 0 > oldKind || 0 > kind) {
					
					if(-1 < kind && 8 > kind) {
						VfrSATOMR410Driver ownDriver = new VfrSATOMR410Driver(kind);
						ownDriver.inherit(driver);
						
						driver = ownDriver;
						fDriver = ownDriver;
						
					} else {
						VfrSATOEarly63Driver ownDriver = new VfrSATOEarly63Driver();
						ownDriver.inherit(driver);
						
						driver = ownDriver;
						fDriver = ownDriver;
					}
					
				} else if(-1 < oldKind && -1 < kind && 8 > kind) {
					((VfrSATOMR410Driver)driver).setPrinterKind(kind);
				}
			}
		} else {

			// First call: the kind picks the driver class directly; any non-negative kind other
			// than 8 and 9 goes to VfrSATOMR410Driver, negatives, including the -1 default when
			// PrinterKind is absent, to VfrSATOEarly63Driver.
			if(9 == kind) {
				VfrSATONationalDriver ownDriver = new VfrSATONationalDriver();
				ownDriver.initDriver(this, props);
				
				driver = ownDriver;
				
			} else if(8 == kind) {
				driver = new VfrSATOMLDriver();
	
			} else if(-1 < kind) {
				driver = new VfrSATOMR410Driver(kind);

			} else { // default
				driver = new VfrSATOEarly63Driver();
			}
			// On the first call fDriver is assigned here; the replacement paths above assign it
			// inside each branch.
			fDriver = driver;
		}
		// The spooler is attached to whichever driver ended up selected, new or reused, on every
		// call.
		driver.reset(spooler);
		
		// Kind 4 only adds a debug note; it does not change driver selection.
		if(4 == kind && true == isDebugMode()) {
			debugPrint("MR400 using 'JIS-code' (by 'ESC+KC' command).");
		}

		// resolution
		short resolution = (short)props.getProperty("Resolution", DEFAULT_RESOLUTION);
		// This value is also copied into fDriver.fResolution below and used by every coordinate
		// conversion in the drawing methods.
		fResolution = resolution;

		fPrintRatio = (byte)props.getProperty("PrintRatio", 4);
		fPrintSpeed = (byte)props.getProperty("PrintSpeed", 0);

		// type of paper
		int dotH = 0, dotV = 0;
		// MediaSize selects how fMediaSize is encoded: 2 packs the horizontal and vertical dot
		// counts into one int, 1 stores -1, anything else stores 0. formSetup passes this value
		// unchanged to setLabelForm.
		switch(props.getProperty("MediaSize", 0)) {

			case 2 : {
				String textH, textV;
				textH = props.getProperty("MediaSize.H", "");
				// The millimetre strings are converted to dots at the configured resolution; a
				// non-numeric value makes Double.parseDouble throw NumberFormatException out of
				// initPrinter.
				dotH = UnitConverter.mmToDpi(Double.parseDouble(textH), resolution, false);
				textV = props.getProperty("MediaSize.V", "");
				dotV = UnitConverter.mmToDpi(Double.parseDouble(textV), resolution, false);
				// Sizes below one dot are only reported in debug mode; the value is still stored.
				if(true == isDebugMode() && 1 > dotH) {
					debugPrint(String.format("Specified \"MediaSize.H\" is less than 1 dot by %s dpi (%s mm), incorrect setting.",
						resolution, textH));
				}
				if(true == isDebugMode() && 1 > dotV) {
					debugPrint(String.format("Specified \"MediaSize.V\" is less than 1 dot by %s dpi (%s mm), incorrect setting.",
						resolution, textV));
				}
				// Horizontal dots go into the upper 16 bits and vertical dots into the lower 16;
				// for example dotH 600 and dotV 400 give (600 << 16) | 400 = 39322000. The packing
				// holds only while dotV fits in 16 bits.
				dotH = (dotH << 16) | dotV;
				break;
			}
			case 1 : dotH = -1; break; // autoSize
			default : break; // should be dotH==0
		}
		fMediaSize = dotH;

		// PrintValidation is read only when a media size was set (packed or -1); with the default
		// media size it is forced to 0.
		fDriver.fPrintValidation = 0 != dotH ?
			(byte)props.getProperty("PrintValidation", 0) : 0;

		// property QRCode
		fQRImage = (byte)props.getProperty("QRImage", 1);

		// property MaxiCode, PDF417 original image print
		fMaxiImagePrint = (byte)props.getProperty("MaxiImagePrint", 1);
		// PDF417ImagePrint and MaxiImagePrint above 0 select the image route in drawPDF417Code and
		// drawMaxiCode; the PDF417 module width, height and codeword count are used only by the
		// command route.
		fPDF417ImagePrint = (byte)props.getProperty("PDF417ImagePrint", 1);
		fPDF417ModuleWidth = (byte)props.getProperty("PDF417ModuleWidth", 3);
		fPDF417ModuleHeight = (byte)props.getProperty("PDF417ModuleHeight", 9);
		fPDF417Codeword = (byte)props.getProperty("PDF417Codeword", 0);

		// Both initDriver calls come after the driver fields are filled in, so they see this
		// call's resolution and encoding rather than values from an earlier call.
		fDriver.fResolution = resolution;
		fDriver.fEncodingName = encodingName;
		fDriver.initDriver(props);

		// initialize the cache
		fBugFix = fDriver.initDriver(props, getMainProperties(), fDebug, encodingName, fAbortOnError);
	}

	public final void quitPrinter() {
	}

	public final void startDocument() {
	}

	public final void endDocument() {
	}

	protected final void formSetup() {
		// Hands the media size word built in initPrinter (packed dots, -1 or 0) to the driver
		// together with ratio and speed.
		fDriver.setLabelForm(this, fMediaSize, fPrintRatio, fPrintSpeed);
	}

	protected final void formOut() {
		VfrSATOAbstractDriver driver;
		driver = this.fDriver;

		// Form output is bracketed by controlOutStart and controlOutFinally with the form flag
		// true and no form info; pageOut uses the same pair with fForm and false.
		driver.controlOutStart(this, null, true);
		drawFormBoxes();
		drawFormLines();
		drawFormTexts();
		driver.controlOutFinally(this, true);
	}

	@Deprecated
	protected final void formOutStart() {
		// The deprecated per-step hooks do no drawing; they only set the global return code to
		// -4971, while drawing goes through the array-based methods.
		setGlobalReturnCode(-4971);
	}

	@Deprecated
	protected final void formOutEnd() {
		setGlobalReturnCode(-4971);
	}
	
	protected final boolean canRegister(BoxDataAccess box) {
		// Every box is accepted for form registration; the same holds for lines, while texts are
		// decided by the driver.
		return true;
	}

	protected final void drawFormBoxes(BoxDataAccess[] objects) {

		// An empty array sends nothing, not even Pctl_Data_Send_Start; otherwise the data send is
		// started once and the do-while visits each box once in order.
		final int count = objects.length;
		if(0 < count) {
			final VfrSATOAbstractDriver driver;
			
			driver = this.fDriver;
			driver.Pctl_Data_Send_Start();
			int xx = 0;
			
			do {

				driver.controlDrawingFormBox(this, objects[xx]);

			} while(count > ++xx);
		}
	}

	protected final boolean canRegister(LineDataAccess line) {
		return true;
	}
		
	@Deprecated
	protected final void drawFormLinesStart() {
		setGlobalReturnCode(-4971);
	}
		
	@Deprecated
	protected final void drawFormLinesEnd() {
		setGlobalReturnCode(-4971);
	}
		
	@Deprecated
	protected final void drawFormLine(final LineDataAccess lineRequest) {
		setGlobalReturnCode(-4971);
	}
		
	protected final void drawFormLines(final LineDataAccess[] objects) {
		final VfrSATOAbstractDriver driver;
		int start;
		
		driver = this.fDriver;
		// The driver's size is sampled before and after drawLines so the form overlay command is
		// added only when the lines produced output; an empty line array leaves the size unchanged
		// and skips it.
		start = driver.size();
		this.drawLines(objects);
		
		if(driver.size() > start) driver.Pctl_Form_Overlay(true);
	}

	protected final boolean canRegister(TextDataAccess text) {
		// Whether a text joins the form is left to the driver, unlike boxes and lines, which
		// always register.
		return this.fDriver.isFormTextRegister(this, text);
	}
		
	protected final void drawFormTextsStart() {
		this.fDriver.controlDrawingFormTextsStart();
	}
		
	/**
	 * Form and page texts end with the same driver call, controlDrawingTextsFinally; only their
	 * start calls differ.
	 */
	protected final void drawFormTextsEnd() {
		this.fDriver.controlDrawingTextsFinally();
	}
		
	protected final void drawFormText(TextDataAccess textRequest) {
		String text;
		
		// In a Thai encoding the full string is sent, otherwise the base string; the choice
		// follows isThaiEnvironment from initPrinter.
		text = true == this.isThaiEnvironment ? textRequest.getFullString() : textRequest.getBaseString();
		if(1 > text.length()) return; // At least one character is required

		this.fDriver.controlDrawingFormText(this, textRequest, text);
	}

	// Output operations for each page sheet
	protected final void pageOut() {
		final VfrSATOAbstractDriver driver;
		driver = this.fDriver;

		// Page output draws in a fixed order, bitmaps first and barcodes last, between the
		// driver's start and finish calls with the current form info.
		driver.controlOutStart(this, fForm, false);
		drawBitmaps();
		drawBoxes();
		drawLines();
		drawTexts();
		drawFields();
		drawBarcodes();
		driver.controlOutFinally(this, false);
	}

	@Deprecated
	protected final void pageOutStart() {
		setGlobalReturnCode(-4971);
	}

	@Deprecated
	protected final void pageOutEnd() {
		setGlobalReturnCode(-4971);
	}
	

	public final void endPage() {
		this.fDriver.controlFinally();
	}

	protected final void drawBoxes(BoxDataAccess[] objects) {
		this.fDriver.controlDrawingBoxes(this, objects);
	}

	@Deprecated
	protected final void drawBox(final BoxDataAccess rect) {
		setGlobalReturnCode(-4971);
	}
	
	@Deprecated
	protected final void drawLinesStart() {
		setGlobalReturnCode(-4971);
	}

	@Deprecated
	protected final void drawLinesEnd() {
		setGlobalReturnCode(-4971);
	}

	@Deprecated
	protected final void drawLine(final LineDataAccess line) {
		setGlobalReturnCode(-4971);
	}

	protected final void drawLines(final LineDataAccess[] objects) {
		final int count = objects.length;
		
		if(0 < count) {
			final VfrSATOAbstractDriver driver;
			
			driver = this.fDriver;
			driver.Pctl_Data_Send_Start();
			
			// Pctl_Roll is called with 0 once before the loop, so all lines in the batch share
			// that setting, while the barcode paths call Pctl_Roll_ByTurnOut with their own
			// rotation.
			driver.Pctl_Roll((byte)0);
			
			int xx = 0;
			// fResolution is read once; each endpoint is converted by calcOutX and calcOutY, which
			// both receive the full (x, y) pair and the resolution, and the width is converted at
			// the same resolution.
			final short resolution = this.fResolution;
			
			do {
				
				final LineDataAccess line = objects[xx];

				final int startX, startY;
				startX = line.getStartX(resolution);
				startY = line.getStartY(resolution);
				
				final int endX, endY;
				endX = line.getEndX(resolution);
				endY = line.getEndY(resolution);
				driver.Write_Line(driver.calcOutX(startX, startY, resolution),
					driver.calcOutY(startX, startY, resolution),
					driver.calcOutX(endX, endY, resolution),
					driver.calcOutY(endX, endY, resolution),
					line.getWidth(resolution));
				
			} while(count > ++xx);
		}
	}

	protected final void drawTextsStart() {
		this.fDriver.controlDrawingTextsStart();
	}
		
	protected final void drawTextsEnd() {
		this.fDriver.controlDrawingTextsFinally();
	}
		
	protected final void drawText(TextDataAccess line) {
		String text;
		
		text = true == this.isThaiEnvironment ? line.getFullString() : line.getBaseString();
		if(1 > text.length()) return; // At least one character is required
		
		this.fDriver.controlDrawingText(this, line, text);
	}
			
	@Deprecated
	protected final void drawVariablePitchText(final TextDataAccess line) {
		setGlobalReturnCode(-4971);
	}
	
	@Deprecated
	protected final void drawFixedPitchText(final TextDataAccess line) {
		setGlobalReturnCode(-4971);
	}
	/**
	 * The barcode start, end and barcode-text hooks are empty, so barcode text requests produce no
	 * output from this class.
	 */
	protected final void drawBarcodesStart() {
		/* this is empty */
	}
	
	protected final void drawBarcodesEnd() {
		/* this is empty */
	}

	protected final void drawBarcodeTextsStart() {
		/* this is empty */
	}

	protected final void drawBarcodeText(TextDataAccess line) {
		/* this is empty */
	}

	protected final void drawBarcodeTextsEnd() {
		/* this is empty */
	}
	
	protected final void drawBarcode(BarcodeDataAccess barcode) {
		
		try {
			
			// controlDrawingBarcode reports a result code: -2, 0 and 1 return at once, while -1
			// and any other code leave the switch and reach controlDrawingStartByReset after the
			// try.
			switch(this.fDriver.controlDrawingBarcode(barcode)) {
				case -2 : {
					if(true == isDebugMode()) {
						warningPrint(-73,
							String.format("Error by early 6.3, barcode kind (=%s), input data (%s).",
								barcode.getKind(), barcode.getDataString()));
					}
					return;
				}
				case 0 :
				case 1 : return;
				// -1 logs an unsupported kind in debug mode and then, having no return, reaches
				// the reset below.
				case -1 : {
					if(true == isDebugMode()) {
						debugPrint(-73,
							String.format("Unsupported barcode kind (=%s), for command output option.",
								barcode.getKind()));
					}
				}
			}
			
		} catch(Throwable th) {

			// Exceptions are classified only for logging; a NullPointerException is reported as an
			// unsupported barcode kind.
			if(true == isDebugMode()) {

				if(true == th instanceof Notify) {
					debugPrint(-73, th.getMessage());

				} else if(true == th instanceof UnsupportedOperationException) {
					warningPrint(-73, th.getMessage());

				} else if(true == th instanceof NullPointerException) {
					debugPrint(-73,
					"Unsupported barcode kind for command output option: "+Integer.toString(barcode.getKind()));

				} else {
					debugPrint("Encountered unknown error.");
					debugPrint(th);
				}
			}
			// With AbortOnError 1 this throws Notify and nothing after it runs; an
			// UnsupportedOperationException additionally sets the global return code, and a
			// negative setting returns without the reset.
			verifyAbortOnError(th);
			if(true == th instanceof UnsupportedOperationException) {
				setGlobalReturnCode(-4971);
			}
			if(0 > fAbortOnError) return;
		}
		this.fDriver.controlDrawingStartByReset();
		return;
	}
	
	@Deprecated
	protected final void drawMonochromeImage(
		final int posX, final int posY,
		final int width, final int height,
		final int threshold, final int type, final byte[] data) {

		setGlobalReturnCode(-4971);
	}
	
	protected final void drawBitmapImage(final int posX, final int posY, final int width, final int height, BitmapImage image) {
		// Width and height are not forwarded; the driver gets the position, the resolution and the
		// image.
		this.fDriver.controlDrawingImage(posX, posY, this.fResolution, image);
	}

	protected final void drawSoftFont(TextDataAccess line) {

		final VfrSATOAbstractDriver driver;
		driver = this.fDriver;		
		// Soft-font drawing by the base class is bracketed by controlDrawingSoftFont(true) before
		// and (false) after.
		driver.controlDrawingSoftFont(true);
		
		super.drawSoftFont(line);
		
		driver.controlDrawingSoftFont(false);
	}
	
	protected final void drawField(final TextFieldAccess line, final int pageOffset) {

		// The field comment is set on the driver before the base class draws the field.
		this.fDriver.setFieldComment(line);
		super.drawField(line, pageOffset);
	}

    // punch image QRCode
	protected final void drawQRCodes() {

		// Command route: each QR code valid for the current page is emitted as printer commands;
		// drawQRCodesStart runs once before the first valid code, and drawQRCodesEnd once after
		// the loop only if some code was valid.
		if(0 >= this.fQRImage) { // printer command output
			final FormInfoAccess form;
			final int count;
			
			if(0 < (count = (form = this.fForm).getQRCodeCount())) {

				final VfrSATOAbstractDriver driver = this.fDriver;
				final short resolution = this.fResolution;

				int control = 0; int xx = 0;
				do {
					final QRCodeDataAccess qr = form.getQRCodeData(xx);
					if(true == qr.isValid(fCurrentPage)) { // target QRCode

						if(1 != control) { // initialize
							drawQRCodesStart();
							control = 1;
						}
						
			            // QRCodeData data
			            String dataString;
			            try {
			            	// A code whose data cannot be read is skipped; continue in this
			            	// do-while jumps to the loop condition, so the index still advances.
			            	dataString = qr.getDataString();
			            } catch(Exception ex) {
			            	// nothing to do
			            	continue;
			            }
			            
			            // config Error Correction Level
			            final int errLevel;
			            // Error levels 1, 2 and 3 map to 'M', 'Q' and 'H'; any other value,
			            // including 0, gives 'L'.
			            switch(qr.getErrLevel()) {
			            	case 2 : errLevel = 'Q'; break;
			            	case 3 : errLevel = 'H'; break;
			            	case 1 : errLevel = 'M'; break;
			            	default : errLevel = 'L';
			            }

			            // calc default size
			            final int modelNum = qr.getModelNum();

			            byte[] sData = null;
			            try {
			            	sData = driver.getBarcodeBytes(dataString);
			            } catch(Exception cacheEx) {
			            	// fall back below
			            }
			            
			            int deforma;
			            // deforma is the dot size of one magnification step: for Micro QR a fixed
			            // 15 or 17 chosen from error level and data length, e.g. level 'L' with 9
			            // bytes gives 15 and with 10 bytes gives 17; for models 1 and 2 it is the
			            // cell width, or 0 when getCellWidth throws.
			            if(3 == modelNum) { // Micro QRCode
					
							// Falls back to the platform default charset when getBarcodeBytes
							// failed.
							if(null == sData) sData = dataString.getBytes();
							
							// calc default model size
							if((('L' == errLevel) && (10 > sData.length)) ||
								(('M' == errLevel) && (8 > sData.length))) {
								deforma = 15;
					
							} else { // ('H' == errLevel) || ('Q' == errLevel) also
								deforma = 17;
							}
				
			            } else { // usual model (1 or 2)
					
			            	deforma = 0;
			            	try {
			            		deforma = qr.getCellWidth(resolution);
			            	} catch(Exception ex) {
			            		if(true == isDebugMode()) {
				            		warningPrint("QRCode : "+ex.getMessage());
				            	}
			            	}
			            }

			            // nearest magnifier to the target height
			            final int cellAdjust = qr.getCellAdjust();
			            final int targetSize = qr.getHeight(resolution)+cellAdjust;
			            int qrMagnifier = 0;
			            int wkSize = 1000; // margin of non-compliance
		            	// Tries magnifiers 1 to 32 and keeps the one whose size mm*deforma is
		            	// closest to the target; <= lets a later, larger magnifier win ties. For
		            	// example target 100 and deforma 21 give 84 at 4 and 105 at 5, so 5 is
		            	// chosen. With deforma 0 every step ties and 32 wins when the target is
		            	// within 1000.
		            	for(int mm = 1; 33 > mm; ++mm) {

		            		int cmpSize;
		            		cmpSize = StrictMath.abs(targetSize-(mm*deforma));
		            		if(cmpSize <= wkSize) {
			            		wkSize = cmpSize;
			            		qrMagnifier = mm;
			            	}
			            }
			            // The clamp only matters when no step came within 1000 dots, which leaves
			            // qrMagnifier 0 and turns it into 1.
			            if(1 > qrMagnifier) qrMagnifier = 1;
			            else if(32 < qrMagnifier) qrMagnifier = 32;

			            // remainder of the target size not covered by cells
			            final int qrHeight;
						// qrHeight is the part of the target size not covered by the chosen
						// magnifier, 100 - 5*21 = -5 in the example above; it is used only to
						// shift the start point of rotated codes.
						qrHeight = targetSize-qrMagnifier*deforma;
				        final int qrWidth;
						qrWidth = qr.getWidth(resolution)+cellAdjust;

						// Rotate
						final byte rotate;
						final int offsetX, offsetY;
						// Rotation steps 1 to 3 become 90, 180 or 270 degrees and move the start
						// point by the width or target size minus the remainder; other values
						// start at the code's own position.
						switch((rotate = (byte)qr.getRotate())*90) {
							case 90 : offsetX = 0; offsetY = qrWidth-qrHeight; break;
							case 180 : offsetX = qrWidth-qrHeight; offsetY = targetSize-qrHeight; break;
							case 270 : offsetX = targetSize-qrHeight; offsetY = 0; break;
							default : offsetX = offsetY = 0;
						}
			            
						// Registration start, roll and position are issued for each code before
						// its data command.
						driver.controlDrawingStartRegist();

						driver.Pctl_Roll_ByTurnOut(rotate);
						driver.controlPosition(offsetX+qr.getPosX(resolution),
							offsetY+qr.getPosY(resolution), resolution);

						if(3 != modelNum) {
							// Models 1 and 2 use the model command with 0x1f or 0x1e as first
							// argument; Micro QR converts the data again inside its own try, and a
							// failure there resets drawing instead of leaving the loop.
							driver.Pctl_QR_ModelX(
							(1 == modelNum ? 0x1f : 0x1e),
								(char)errLevel, qrMagnifier, sData);
						} else {
							try {
								driver.Pctl_MicroQR(
									(char)errLevel, qrMagnifier, driver.getBarcodeBytes(dataString));
							} catch(Exception ex) {
								driver.controlDrawingStartByReset();
							}
						}
					}
					
				} while(count > ++xx);
				
				if(1 == control) drawQRCodesEnd();
			}
			
		} else {
			super.drawQRCodes();
		}
	}
	
	protected final void drawQRCode(QRCodeDataAccess qr) {
		// The image route starts registration first; on failure with a negative AbortOnError it
		// only logs and returns, otherwise it may abort through verifyAbortOnError, then marks the
		// code processed and resets drawing.
		this.fDriver.controlDrawingStartRegist();
		
		try {
			super.drawQRCodeEx(qr, qr.getDataString().trim());
			
		} catch(Exception ex) {
			if(0 > fAbortOnError) {
				if(true == isDebugMode()) {
					warningPrint(-73, ex.getMessage());
					warningPrint(ex);
				}
				return;
			}
			
			verifyAbortOnError(ex);
			super.setStructProcessed(qr);
			this.fDriver.controlDrawingStartByReset();
			if(true == isDebugMode()) {
				if(true == ex instanceof VfrException) {
					final int errorCode = ((VfrException)ex).getErrorCode();
					debugPrint(errorCode,
						"Failed common operation that output QRCode image; "+ex.getMessage());
				} else {
					debugPrint(String.format(
						"Unkown error, wrong common operation that output QRCode image: %s; %s",
						ex.getClass().getName(), ex.getMessage()));
				}
			}
		}
	}

	protected final void drawPDF417Code(PDF417DataAccess pdf417) {
        final VfrSATOAbstractDriver driver = this.fDriver;
        
		// Same image-route error handling as drawQRCode; the command route below uses the module
		// and codeword settings read in initPrinter.
		if(0 < fPDF417ImagePrint) {
			
            driver.controlDrawingStartRegist();
            
            try {
	            super.drawPDF417CodeEx(pdf417, pdf417.getDataString().trim());
	            
            } catch(Exception ex) {
				if(0 > fAbortOnError) {
					if(true == isDebugMode()) {
						warningPrint(-73, ex.getMessage());
						warningPrint(ex);
					}
					return;
				}
            	
            	verifyAbortOnError(ex);
				super.setStructProcessed(pdf417);
				driver.controlDrawingStartByReset();
				if(true == isDebugMode()) {
                	if(true == ex instanceof VfrException) {
                		final int errorCode = ((VfrException)ex).getErrorCode();
                		debugPrint(errorCode,
                			"Failed common operation that output PDF417 image; "+ex.getMessage());
                	} else {
						debugPrint(String.format(
							"Unkown error, wrong common operation that output PDF417 image: %s; %s",
							ex.getClass().getName(), ex.getMessage()));
                	}
                }
            }
            
		} else {
	        byte[] sData;
	        
            try {
	            sData = driver.getBarcodeBytes(pdf417.getDataString());
	       		final int length = sData.length; // fails here on missing data
            } catch(Exception ex) {
				verifyAbortOnError(ex);
            	if(true == isDebugMode()) warningPrint(-73, ex.getMessage());
            	return;
            }
            
	        // Rotate
	        final byte rotate = (byte)pdf417.getRotate();
			// The command route sets rotation and position before Pctl_PDF417, with the error
			// level taken from the symbol and the sizes from the properties.
			driver.Pctl_Roll_ByTurnOut(rotate);

	        // PosX/PosY
	    	final short resolution = this.fResolution;
	        driver.controlPosition(pdf417.getPosX(resolution), pdf417.getPosY(resolution), resolution);
	        
	        driver.Pctl_PDF417(this.fPDF417ModuleWidth, this.fPDF417ModuleHeight,
	        	pdf417.getErrLevel(), this.fPDF417Codeword, sData);
	        
		}
	}

    protected final void drawMaxiCode(final MaxiCodeDataAccess maxi) {
        final VfrSATOAbstractDriver driver = this.fDriver;
        
		// Same image-route error handling as drawQRCode; the command route below builds MaxiCode
		// printer commands.
		if(0 < fMaxiImagePrint) {
			
            driver.controlDrawingStartRegist();
            
            try {
	            super.drawMaxiCodeEx(maxi, maxi.getDataString().trim());
	            
            } catch(Exception ex) {
				if(0 > fAbortOnError) {
					if(true == isDebugMode()) {
						warningPrint(-73, ex.getMessage());
						warningPrint(ex);
					}
					return;
				}
            	verifyAbortOnError(ex);
				super.setStructProcessed(maxi);
				driver.controlDrawingStartByReset();
				if(true == isDebugMode()) {
                	if(true == ex instanceof VfrException) {
                		final int errorCode = ((VfrException)ex).getErrorCode();
                		debugPrint(errorCode,
                			"Failed common operation that output MaxiCode image; "+ex.getMessage());
                	} else {
						debugPrint(String.format(
							"Unkown error, wrong common operation that output MaxiCode image: %s; %s",
							ex.getClass().getName(), ex.getMessage()));
                	}
                }
            }
            
		} else {
	        final MaxiCodeData maxiCode = (MaxiCodeData)maxi;
	        
	        // DeliveryData
	        int mode;
	        byte[] sData;

	        try {
				mode = maxiCode.getMode();
				if(5 == mode) mode = 4; // printed as a standard symbol
				sData = driver.getBarcodeBytes(maxiCode.getDataString());
	       		final int length = sData.length; // fails here on missing data
			        
	        } catch(Exception ex) {
				verifyAbortOnError(ex);
	            if(true == isDebugMode()) warningPrint(-73, ex.getMessage());
	            return;
	        }
	        
	    	final short resolution = this.fResolution;
	    	int area;
	    	// The rotation offset is one symbol side in dots, from 25.0 mm at 305 dpi or 26.5 mm
	    	// at 203 dpi; any other resolution draws nothing.
	    	if(305 == resolution) area = UnitConverter.mmToDpi(25.0, resolution);
	    	else if(203 == resolution) area = UnitConverter.mmToDpi(26.5, resolution);
	    	else {
	    		if(true == isDebugMode()) {
	    			debugPrint("unexpected resolution for SATO: "+Integer.toString(resolution));
	    		}
	    		return;
	    	}
	        
	        // Rotate
	        final byte rotate = (byte)maxiCode.getRotate();
	        final int offsetX, offsetY;
			// Rotation 1 adds the side to Y, 2 to both X and Y, and 3 to X; other values add
			// nothing.
			switch(rotate) {
				case 1 : offsetX = 0; offsetY = area; break;
				case 2 : offsetX = area; offsetY = area; break;
				case 3 : offsetX = area; offsetY = 0; break;
				default : offsetX = offsetY = 0;
			}
			
	        driver.Pctl_Roll_ByTurnOut(rotate);

	        // PosX/PosY
	    	driver.controlPosition(maxiCode.getPosX(resolution)+offsetX,
	    		maxiCode.getPosY(resolution)+offsetY, resolution);
	    	
	    	// Modes 2 and 3 add service class, country code and postal code; mode 4, also reached
	    	// from 5, sends only the data; any other mode emits nothing after the roll and
	    	// position commands.
	    	if(2 == mode) { // Base-Model
	    		driver.Pctl_Maxi_DeliveryOnlyNumerical(maxiCode.getServiceClass(),
	    			maxiCode.getCountryCode(), maxiCode.getPostalCode(), sData);
	    		
	    	} else if(3 == mode) {
	    		driver.Pctl_Maxi_DeliveryOnlyAlphaNum(maxiCode.getServiceClass(),
	    			maxiCode.getCountryCode(), maxiCode.getPostalCode(), sData);

	    	} else if(4 == mode) {
	    		driver.Pctl_Maxi_StandardSymbol(sData);
	    	}
	    }
	}
	
	protected final void drawDataMatrixCode(DataMatrixDataAccess dmat) {
        
		// DataMatrix has only the image route, with the same error handling as the other image
		// routes but without a registration start.
		try {
            super.drawDataMatrixCodeEx(dmat, dmat.getDataString().trim());
            
        } catch(Exception ex) {
			if(0 > fAbortOnError) {
				if(true == isDebugMode()) {
					warningPrint(-73, ex.getMessage());
					warningPrint(ex);
				}
				return;
			}
			
			verifyAbortOnError(ex);
			super.setStructProcessed(dmat);
			this.fDriver.controlDrawingStartByReset();
        	if(true == isDebugMode()) {
	        	if(true == ex instanceof VfrException) {
	        		final int errorCode = ((VfrException)ex).getErrorCode();
	        		debugPrint(errorCode,
	        			"Failed common operation that output DataMatrix image; "+ex.getMessage());
	        	} else {
					debugPrint(String.format(
						"Unkown error, wrong common operation that output DataMatrix image: %s; %s",
						ex.getClass().getName(), ex.getMessage()));
	        	}
	        }
        }
	}


	public final int comout(final String token, final String[] parameter) {

		// The driver sees every comout token before the base class handles it.
		this.fDriver.controlSATOCUT(token, parameter);
		return super.comout(token, parameter);
	}

	/**
	 * Able to print area more than paper size.
	 */
	protected final boolean canPrintFreeSizePaper() {
		return true; // true (always)
	}

	protected final void verifyAbortOnError(final Throwable th) {

		// Action 1 aborts through forceQuit on any error; 0, -1 and values above 1 return
		// normally. For action below -1, fBugFix 8 has bit 3 set and leaves the exception to the
		// caller, while fBugFix 0 rethrows it.
		final byte action = this.fAbortOnError;

		if(1 == action) {
			forceQuit(th);
		} else if(-1 > action && 1 != (1 & (this.fBugFix >>> 3))) {
			// number format errors are rethrown unless bit 3 of the bug-fix flags is set
			if(true == th instanceof NumberFormatException) throw (NumberFormatException)th;
		}
	}

	protected final void forceQuit(final Throwable th) {
		// The return code is set before throwing; a Notify passed in is rethrown unchanged, any
		// other throwable is replaced by a new Notify holding only its message.
		setGlobalReturnCode(-4971);
		if(true != th instanceof SATOMR410.Notify) throw new SATOMR410.Notify(th.getMessage());
		throw (SATOMR410.Notify)th;
	}
	
	/**
	 * For the notification thrown when abort by the setting from PRINTER (
    * "AbortOnError").<br>
	 */
	public static final class Notify extends Error {
		
		/**
		 * Notify extends Error, so the catch(Exception) blocks of the image routines do not catch
		 * it and an abort propagates to the caller of the drawing method.
		 */
		protected Notify() {
			super();
		}
		
		protected Notify(final Throwable cause) {
			super(cause);
		}
		
		protected Notify(final String message) {
			super(message);
		}

		/**
        * Skips capturing the stack trace, for speed.
	 	 */
		public Throwable fillInStackTrace() {
			// Returning this records no stack frames for a Notify.
			return this;
		}
	}
}
