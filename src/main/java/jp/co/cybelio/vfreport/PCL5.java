/*
 * Turns each report page into PCL5 printer output sent through a PCL5Driver. The base print driver
 * calls initPrinter, startJob, formSetup, pageOut (or pageOutStart and pageOutEnd around its own
 * draw calls), endJob and quitPrinter in that order. initPrinter must run first because it builds
 * the PCL5Header, the driver and the Switches that every later step reads. formSetup must run
 * before the first page, since page setup reads the main form it stores. Boxes and lines become
 * vector paths, texts go through PCL5Text with either downloaded glyphs or printer-resident fonts,
 * and graphic components are rasterised and sent through ImageExtension. ColorExtension, refreshed
 * per form, supplies the colours used by the box, line, text and image paths.
 */
package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicCompBitmap;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.JavaGraphics;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.interfaces.Organizable;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.ThaiFormatConverter;

public class PCL5 extends VfrPrintDriver implements PCL5Accessible {

	public static final String cvsid = "$Revision: 8.12 $";

	/**
	 * Created in initPrinter and set to null in quitPrinter; every printer command in this class
	 * goes through it, so nothing may draw after quitPrinter.
	 */
	private PCL5Driver fDriver;
	private DriverProperties fProps;
	private boolean fUseIBMExtCode;
	/**
	 * Two entries, the x and y shadow offsets in device dots, which the shadow coordinators add to
	 * the text position in phase 0.
	 */
	private int[] shadowWidth;

	/**
	 * True when the next form begins a new printer job, either at the start or after ifBreakDuplex
	 * forced a break; it gates the job header, duplex, tray and output bin setup.
	 */
	private boolean firstFormOfJob = true;
	/**
	 * Set by formSetup and cleared by the first pageOutStartCore of that form, so the copy count
	 * is sent once per form.
	 */
	private boolean firstPageOfForm;

	/**
	 * Main form from the previous formSetup; the next formSetup compares it with the new one to
	 * decide on a duplex break, and page setup reads copies, direction, size and tray from it.
	 */
	private MainFormAccess fMainForm;

	/**
	 * pageOut sends useForm only when this and formUsed are both true; startPage clears it for
	 * duplex forms.
	 */
	private boolean fIfUseForm;
	/**
	 * From the UseRectangle property; when true, boxes without corner rounding go out as one
	 * rectangle command instead of a path.
	 */
	private boolean fIfRectangleAvailable;
	/**
	 * A negative value, the default -1, means no top margin command is sent.
	 */
	private int fTopMargin;
    /**
     * Indexed by typeface kind 0 to 3; true sends the character size through textSize with spacing
     * 1, false sends a pitch with spacing 0.
     */
    private boolean[] fFontSizeByHeight;
	/**
	 * When set, the job starts with the extended flag, N-up is sent from fHtNup, and every page
	 * gets the full page setup rather than only the first.
	 */
	private boolean fExtHt4558 = false;
	private int fHtNup;
	/**
	 * True between the driver's startJob in formSetup and endJob, so a duplex break ends the open
	 * job only once.
	 */
	private boolean fJobStarted = false;

	/**
	 * Shared with PCL5Driver through its constructor and used by all drawing code to send
	 * settings.
	 */
	public Switches curs = new Switches();
	/**
	 * Tray switch; it is initialised on the first page of each job and then turned to the device
	 * tray code of each page that gets a full setup.
	 */
	public PCL5NormalSwitch fCurTray;
	private PCL5DocNameSensor fDocName;

	private int fBoldWidth;

	protected int fDuplexMargin;
	/**
	 * Bit flags from the DuplexBreaker property, passed to ifBreakDuplex; startPage also tests bit
	 * 0, and the default 0x7fe has that bit clear, so by default duplex forms lose their overlay.
	 */
	protected int fMultiDuplexMode;
	protected int fDuplexMarginTolerance;
	/**
	 * Zero makes startJob send a hardware reset; the default is 1.
	 */
	private int pjlCompatibility;

	/**
	 * formStarted makes formOutStart and formOutEnd run once around a run of form texts; formUsed
	 * records that form texts were drawn, for pageOut.
	 */
	private boolean formStarted = false;
	private boolean formUsed = false;

	/**
	 * Symbol set sent before each printer-resident double-byte character and hanKind 0 half-width
	 * character.
	 */
	private int  fSymbolSetNo = CHARSET_JAPANESE;
	/**
	 * Sent at each full page setup when positive.
	 */
	private int  fTextParsingMethod = 0x1f;

	private static final int CHARSET_JAPANESE = 619;
	private static final int CHARSET_CHINESE  = 579;

	/**
	 * Symbol set used for half-width characters whose hanKind is not 0.
	 */
	private static final int SYMBOLSET_COURIER = 14;

	private boolean fBufFixFixedPitch = false; // BugFix FixePitchText --> VariablePitchText

	/**
	 * Supplies, per corner index, which of the two stored x/y values to use and the unit offsets
	 * that drawBoxCornered multiplies by the radius.
	 */
	private PCL5CornerTuneTbl  tuner = new PCL5CornerTuneTbl();

	/**
	 * Created anew in each startJob and null before the first job; quitPrinter disposes it only
	 * when it exists.
	 */
	private PCL5FontDownload   fontDownload;

	/**
	 * From EnableSetAnyPJL; when true, formSetup sends the configured PJL lines right after the
	 * driver's job start.
	 */
	private boolean fEnableSetAnyPJL = false;

	@Override
	public String getName() {
		return "PCL5";
	}
	@Override
	public String getVersion() {
		return cvsid;
	}
	/**
	 * Reads hdr, so it is only valid after initPrinter.
	 */
	@Override
	public int getResolution() {
		return hdr.resolution;
	}


	private PCL5Header hdr;
	/**
	 * Created with the object because PCL5Driver receives colorExtension in its constructor inside
	 * initPrinter.
	 */
	private ColorExtension     colorExtension = new ColorExtension();
	private ImageExtension     imageExtension = new ImageExtension();

	/**
	 * formSetup compares this with 1 to reset the print count after it ends a job at a duplex
	 * break.
	 */
	@Override
	protected int duplexControlMethod() {
		return 1;
	}

	@Override
	public void initPrinter(VfrSpooler spooler, DriverProperties props) {
		// The header comes first: the driver constructor, the shadow widths and later coordinate
		// conversions all read it.
		hdr = new PCL5Header(props);

		fDriver = new PCL5Driver(spooler, props, curs, colorExtension, hdr);
		fCurTray = new PCL5NormalSwitch(fDriver, "selectTray");
		// Binds every setting switch to the new driver, so it must follow the driver's creation.
		curs.initialize(fDriver);

		// These four keys are read from the section named by getName(), while the keys from
		// UseRectangle on use the plain key form.
		fMultiDuplexMode = props.getProperty(getName(), "DuplexBreaker", 0x7fe );
		fDuplexMarginTolerance = props.getProperty(getName(), "DuplexBreakMargin", 0);
        fTopMargin = props.getProperty(getName(), "TopMargin", -1);
        fBoldWidth = props.getProperty(getName(), "BoldWidth", 3);

		fProps = props;

        String[] defs = new String[2];
    	for( int i=0; i<defs.length; ++i ) defs[i]="9";

        String[] shadowWidths = props.getProperty("PCL5", "ShadowWidth" ,defs, ",");

        // Example: ShadowWidth "12" at 600 dpi gives ratio 2.0, so shadowWidth becomes {24, 18},
        // the second entry taking the default 9 because only one value was given.
        shadowWidth = new int[2];
    	for( int i=0; i<shadowWidth.length; ++i ){
        	// A missing value takes the default; spaces around a value are ignored.
        	shadowWidth[i] = (int) ( Integer.parseInt(i < shadowWidths.length ? shadowWidths[i].trim() : defs[i]) * hdr.ratio );
        }

        fIfUseForm = false;
        fIfRectangleAvailable= props.getProperty("UseRectangle", false);
        fExtHt4558 = props.getProperty("ExtHt4558", false);
        fHtNup = props.getProperty("HtNup", 1);
        fSymbolSetNo = props.getProperty("SymbolSetNumber",CHARSET_JAPANESE);
        fTextParsingMethod = props.getProperty("TextParsingMethod", 0x1f);

        // Any value other than "Pitch" selects sizing by height; Courier defaults to pitch, the
        // other three to height.
        fFontSizeByHeight = new boolean[4];
       	fFontSizeByHeight[0] = !props.getProperty("FontSizeMethod.Mincho" , "Height" ).equals("Pitch");
       	fFontSizeByHeight[1] = !props.getProperty("FontSizeMethod.Gothic" , "Height" ).equals("Pitch");
       	fFontSizeByHeight[2] = !props.getProperty("FontSizeMethod.Courier", "Pitch"  ).equals("Pitch");
       	fFontSizeByHeight[3] = !props.getProperty("FontSizeMethod.OCR-B"  , "Height" ).equals("Pitch"); //OCR-B

        fDocName = new PCL5DocNameSensor(spooler);

        pjlCompatibility = props.getProperty("PjlCompatibility", 1);

        // Bit 0 of BugFix makes isFixedPitchTextApplicable return false, sending all text through
        // the variable-pitch drawer.
        if( (props.getProperty(getName(), "BugFix", 0) & 1) != 0 ) fBufFixFixedPitch = true;

        fEnableSetAnyPJL = props.getProperty("EnableSetAnyPJL", false);
	}

	@Override
	public void quitPrinter() {
		// fontDownload is null when no job ever started, hence the check.
		if ( fontDownload != null ) fontDownload.dispose();

		fDriver.close();
		fDriver = null;
	}

	@Override
	public void startJob() {
        // Font download state is rebuilt for each job; the isThai flag below is true only when the
        // encoding is MS874.
        fontDownload = new PCL5FontDownload(fDriver, hdr.resolution);
        try {
        	boolean isThai = getEncoding().equals("MS874");
        	fontDownload.applyProperty(fProps,isThai);
        } catch (Exception e)  {
        	warningPrint("PCLFonts error");
        	warningPrint(e);
            setGlobalReturnCode(-4971);
        }

        if (pjlCompatibility == 0) {
        	fDriver.hardwareReset();
        }
	}

	@Override
	public void endJob() {
		// Clearing fJobStarted keeps the next duplex break in formSetup from ending the job a
		// second time.
		fDriver.endJob();
		fJobStarted = false;
	}

	@Override
	public void startPage() {
		// Runs only when bit 0 of fMultiDuplexMode is clear and the main form's duplex mode is
		// positive.
		if (( fMultiDuplexMode & (1 << 0) ) == 0 ) {
			if (fForm.getMainForm().getDuplexMode() > 0) {
				fForm.setFormOverlay(false); //両面印刷の場合、フォームオーバーレイは無効
				fIfUseForm = false;
			}
		}
	}

	public void resetPrinter() {
		fDriver.hardwareReset();
	}

	protected void formSetup() {
		MainFormAccess mainForm = fForm.getMainForm();
		// No break means the form continues the open job; a break ends that job, if one is open,
		// and starts a new one below.
		if ((! ifBreakDuplex(fMainForm, mainForm, fMultiDuplexMode, fDuplexMarginTolerance))) {
			firstFormOfJob = false;
		} else {
			if (fJobStarted) {
				endJob();
				if(duplexControlMethod() == 1) resetPrintCount();
			}
			firstFormOfJob = true;
		}
		// Stored before page setup, which reads copies, direction, size and trays from it.
		fMainForm = mainForm;
		firstPageOfForm = true;

		if(firstFormOfJob){
			// Job start order is driver job header, optional PJL lines, N-up, then coordinate
			// unit, all only for the first form of a job.
			fDriver.startJob(fExtHt4558, fDocName.getDocName());

			// 任意のPJLコマンドの出力
			if(fEnableSetAnyPJL){
				setPJLEnabled();
				if(getPJLCommands() != null) CreatePJLHeaderInfo( getPJLCommands() );
			}

			fJobStarted = true;

			if (fExtHt4558) {
				fDriver.setNup(fHtNup);
			}
			fDriver.setCoordinateUnit(hdr.resolution);
		}

		// Runs for every form, even one that continues the job, so palette and colour mode follow
		// the current form.
		colorExtension.whenFormSetup(fForm);
	}

	/**
	 * PJL Command/PJL SetCommand の時の送信コマンドを区別する。
	 * @param cmd
	 */
	private void CreatePJLHeaderInfo(String[] cmd){
		boolean pjlSetCommand = false;
		ArrayList a = new ArrayList();

		for(int i=0; i<cmd.length; i++) a.add(cmd[i]);
		a.trimToSize();
		int len = a.size();
		int i = 0;

		for(i=0; i<len; i++){
			String cmdWord = ((String)a.get(i)).toString();

			//"="の前に空白を含まない行はSETコマンドとして送る
			pjlSetCommand = false;
			if(cmdWord.indexOf('=') != -1){
				String checkCommand = cmdWord.substring(0, cmdWord.indexOf('=')).trim();
				if(!checkCommand.contains(" ")) pjlSetCommand = true;
			}

			if(pjlSetCommand)
				fDriver.pjlSetCommand( ((String)a.get(i)).toString() );
			else
				fDriver.pjlCommand( ((String)a.get(i)).toString() );
		}
	}

	protected void formOut() {
	}

	protected void formOutStart() {
	}

	protected void formOutEnd() {
	}

	protected boolean canRegister(BoxDataAccess data){
		return false;
	}

	protected void drawFormTextsStart() {
		// formOutStart runs only on the first start of a run; later starts until drawFormTextsEnd
		// reuse it.
		if (!formStarted) {
			formOutStart();
			formStarted = true;
			formUsed = true;
		}
		drawTextsStart();
	}

	protected void drawFormTextsEnd() {
		drawTextsEnd();
		if (formStarted) {
			formOutEnd();
			formStarted = false;
		}
	}

	protected boolean canRegister(LineDataAccess data) {
		return false;
	}

	protected boolean canRegister(TextDataAccess data) {
		return false;
	}

	boolean canPrintGraphics() {
		return true;
	}

	protected void pageOut() {
		// Draws in a fixed order between page start and page end, so texts go out after boxes and
		// lines and bitmaps and barcodes after texts.
		pageOutStartCore();

		if (fIfUseForm) {
			if (formUsed) {
				fDriver.useForm();
			}
		}
		drawBoxes();
		drawLines();
		drawTexts();
		drawFields();
		drawBitmaps();
		drawBarcodes();

		pageOutEndCore();
	}

	/**
	 * pageOutStart and pageOutEnd share the core of pageOut for callers that issue the draw calls
	 * themselves.
	 */
	protected void pageOutStart() {
		pageOutStartCore();
	}

	protected void pageOutEnd() {
		pageOutEndCore();
	}

	private void pageOutStartCore() {
		// The copy count is sent on the first page of every form, not only of every job.
		if (firstPageOfForm) {
			int copy = fMainForm.getCopyCnt();
			fDriver.setCopyNumber(copy);
		}

		int dir = fMainForm.getDir();

		int duplexMode = fMainForm.getDuplexMode();
		// Duplex mode, tray reset and output bin are job-level settings, sent only on the first
		// page of the first form of a job; a negative duplex mode or output bin sends nothing.
		if (firstPageOfForm && firstFormOfJob) {
			if (duplexMode >= 0) {
				int duplexMargin = fMainForm.getDuplexMargin();
				fDriver.setDuplexMode(duplexMode,dir,duplexMargin);
			}
			fCurTray.init();
			int outputBin = fMainForm.getOutputBin();
			if (outputBin >= 0) {
				fDriver.setOutputBin(fProps.getOutputBinDevice(outputBin, 1));
			}
		}

		// A full page setup with size, tray and parsing method is sent at the start of each job,
		// or on every page when fExtHt4558 is set; other pages only get orientation and top
		// margin.
		if ( fExtHt4558 || (firstPageOfForm && firstFormOfJob) ) {
			int size = fMainForm.getSize();
			fMainForm.getMini();
			int renWidth = fMainForm.getRenWidth();
			int renLength = fMainForm.getRenLength();
			fDriver.startPage(dir, size, renWidth, renLength);
			// Forces the next colour selection to send the colour or monochrome palette setup
			// again, even if the mode has not changed since the last page.
			colorExtension.setForcedModeChnageFlag();
			if (fTopMargin >= 0) fDriver.marginTop(fTopMargin);

			int tray = fMainForm.getTray();
			// Maps the form's tray number to the device code from the driver properties.
			int code = fProps.getTrayDevice(tray, 0);
			fCurTray.turn(code);

            if (fTextParsingMethod > 0) fDriver.setTextParsingMethod(fTextParsingMethod);

		} else {
			fDriver.setPageOrientation(dir);
			if (fTopMargin >= 0) fDriver.marginTop(fTopMargin);
		}
		firstPageOfForm = false;
		// Every setting switch is reset at each page start before line join is sent.
		curs.initSwitch();
		fDriver.setLineJoin(hdr.lineJoin, hdr.miterValue);
	}

	private void pageOutEndCore() {
		fDriver.endPage();
	}

	@Override
	protected void ejectPaperEx() {
		fDriver.endPage();
	}

	@Override
	protected boolean ifEjectOnFormSetup() {
		return false;
	}

	protected void drawBoxes(BoxDataAccess[] accesses) {
		drawBoxesStart();
		//枠線なしの図形を先に、枠線ありの図形を後に描く
		for (int j = 0; j < 2; j++) {
			// Outer pass 0 draws boxes whose outline is 0 and pass 1 the rest, so each box is
			// drawn once and outlines overlay fills; within each pass the array order is kept.
			for (int i = 0; i < accesses.length; i++) {
				BoxDataAccess data = accesses[i];
				if ((j == 0) && (data.getOutline() != 0)) continue;
				if ((j == 1) && (data.getOutline() == 0)) continue;
				drawBox(data);
			}
		}
		drawBoxesEnd();
	}

	protected void drawBoxesStart() {
		curs.normalizeForHPGL();
	}

	protected void drawBoxesEnd() {
	}

	protected void drawBox(BoxDataAccess data) {
		int resolution = hdr.resolution;
		int startX = data.getStartX(resolution);
		int startY = data.getStartY(resolution);
		int endX = data.getEndX(resolution);
		int endY = data.getEndY(resolution);
		int penKind = data.getKind();
		int penWidth = data.getOutline();
		int drawWidth = data.getWidth(resolution);
		int cornerRegulation = data.getCorner();
		int cornerKind = data.getCornerKind();
		int cornerRadius = data.getRadius(resolution);
		int lineColor = data.getLineColorNo(fCurrentPage);
		int paintColor= data.getPaintColorNo(fCurrentPage);
		int  paintKind = data.getPaint();
		int  grayLevel = data.getGrayLevel();

		//塗りの種類を濃度指定の塗りに置き換える
		if(paintKind == 8) {paintKind = 17; grayLevel = 50; }
		else if(paintKind == 1){paintKind = 17; grayLevel = 0;}
		else if(paintKind == 0 || (paintKind >= 9 && paintKind <=16)){paintKind = 0; grayLevel = 100; }

		// After the mapping above, paint 8 becomes 17 at level 50, 1 becomes 17 at level 0, and 0
		// or 9 to 16 become 0 at level 100; other kinds pass through unchanged. A box with paint 0
		// and outline 0 sends nothing.
		if( !(penWidth == 0 && paintKind == 0) ) {

			colorExtension.selectHpglFillColor(paintColor);
			colorExtension.selectHpglStrokeColor(lineColor);

			// Line kind 0 uses the header's line cap; any other kind uses cap 1.
			curs.lineCap.turn(	(penKind == 0)?
								(byte)hdr.lineCap
								: 0x01 );
			curs.lineKind.turn(penKind);
			curs.lineWidth.turn(drawWidth);

			curs.boxPaint.turn(paintKind,grayLevel);
			// Colours and switches are already set, so this overload only builds the geometry.
			drawBox(startX,startY,endX,endY,cornerRegulation, cornerKind, cornerRadius, penWidth, paintKind);
		}
	}

	private void drawBox( int startX, int startY, int endX, int endY,
						  int cornerRegulation,
						  int cornerType, int cornerRadius, int outline, int paint) {

		// Corners are swapped so start is never greater than end on either axis, which the length
		// and radius arithmetic below relies on.
		if (startX > endX) {
			int tmp = startX; startX = endX; endX = tmp;
		}
		if (startY > endY) {
			int tmp = startY; startY = endY; endY = tmp;
		}

		// The rectangle shortcut applies only when no corner is rounded.
		if (fIfRectangleAvailable && cornerRegulation == 0 ) {
			fDriver.drawRectangle(startX, startY, endX, endY, outline, paint);
			return;
		}

		int lengthX = endX - startX;
		int lengthY = endY - startY;
		// lengthXY is the shorter side; example: a 100 by 40 box with radius 30 has its radius cut
		// to 20.
		int lengthXY = (lengthX - lengthY < 0)? lengthX:lengthY;

		//角の半径は矩形の短い方の辺の半分まで
		if (cornerRadius > lengthXY / 2) {
			cornerRadius = lengthXY / 2;
		}

		int[][] values = new int[2][2];
		values[0][0] = startX;
		values[0][1] = startY;
		values[1][0] = endX;
		values[1][1] = endY;

		drawBoxCornered( values, cornerRegulation, cornerType, cornerRadius, outline, paint);
	}


	private void drawBoxCornered(int[][] values, int cornerReguration, int cornerType, int cornerRadius, int outline,int paint) {

		PCL5Path path = new PCL5Path(this, fDriver);
		int[] curValue = new int[2];

		path.startPolygon();

		//4つの角を順に辿り、角の種類に応じて頂点と円弧を置く
		for ( int point = 0; point < 4; ++point ) {
			// Corners are visited as points 0 to 3; corners not selected by cornerReguration get
			// one plain vertex.
			if (tuner.isCornerred(point, cornerReguration) ) {
				// cornerType 0 gives one vertex (fcf 1) followed by a 90-degree arc; cornerType n
				// above 0 gives n+1 vertices and no arc, for example 2 vertices when n is 1.
				for (int fcf = 1; fcf >= 1 - cornerType; --fcf) {
					for (int j = 0; j < 2; ++ j)
						curValue[j] = values[tuner.getSideValue(point,j)][j] + cornerRadius * tuner.getTuneValue(point + fcf, j);
					path.setCorner( curValue[0], curValue[1] );
				}
				// The arc centre is the corner point moved by the radius times the tuner's shift
				// value for this corner.
				if (cornerType == 0) {
					for ( int j = 0; j < 2; ++ j ) {
						curValue[j] = values[tuner.getSideValue(point, j)][j] + cornerRadius * tuner.getShiftValue(point, j);
					}
					path.setArc(curValue[0], curValue[1], 90);
				}
			} else {
				//通常の角
				for ( int j = 0; j < 2; ++ j ) {
					curValue[j] = values[tuner.getSideValue(point, j)][j];
				}
				path.setCorner( curValue[0], curValue[1] );
			}
		}

		// Closing applies the outline and paint flags passed through from drawBox.
		path.close(outline, paint);
	}

	protected void drawLinesStart() {
		curs.normalizeForHPGL();
	}

	protected void drawLinesEnd() {
	}

	protected void drawLine(LineDataAccess data) {
		int resolution = hdr.resolution;

		int begX = data.getStartX(resolution);
		int begY = data.getStartY(resolution);
		int endX = data.getEndX(resolution);
		int endY = data.getEndY(resolution);
		int width = data.getWidth(resolution);
		int kind  = data.getKind();
		int color = data.getColorNo(fCurrentPage);

		colorExtension.selectHpglStrokeColor(color);
		// Same cap rule as boxes: kind 0 takes the header cap, any other kind cap 1.
		curs.lineCap.turn((kind == 0) ? (byte) hdr.lineCap : 0x01);
		curs.lineKind.turn(kind);

		curs.lineWidth.turn(width);
		// The fill setting left by a previous box is reset to kind 0 and level 0 before each line.
		curs.boxPaint.turn(0, 0);

		// The current point is moved to the start and a single line is drawn to the end.
		fDriver.setHpglCurrentPoint(begX,begY);
		fDriver.drawLine(endX,endY);
	}

	protected void drawTextsStart() {
		curs.normalizeForText();
	}

	protected void drawSoftFontStart() {
	}

	protected void drawTextsEnd() {
	}

	protected boolean isFixedPitchTextApplicable(TextDataAccess access) {
        // Fixed pitch is refused when BugFix bit 0 is set or any download font is configured;
        // otherwise the base class decides.
        if (fBufFixFixedPitch) return false;

        if (!fontDownload.isEmptySetting()) return false;

       return super.isFixedPitchTextApplicable(access);
	}

	protected void drawFixedPitchText(TextDataAccess access) {
		// Empty strings send nothing.
		if (access.getString().length > 0) {
			PCL5Text text = new PCL5Text(access, this);
			text.draw(this, hdr.resolution, true);
		}
	}

	protected void drawVariablePitchText(TextDataAccess access) {
		if (access.getString().length > 0) {
			PCL5Text text = new PCL5Text(access, this);
			text.draw(this, hdr.resolution, false);
		}
	}

	protected void drawBitmapImage(int dotX, int dotY, int colorNo, int srcHeight, BitmapImage image){
		imageExtension.whenDrawBitmapImage(dotX, dotY, colorNo, srcHeight, image);
	}
	protected void  drawMonochromeImage(int dotX, int dotY, int srcWidth, int srcHeight, int destWidth, int destHeight, byte[] monochromeImageData) {
		throw new RuntimeException("drawMonochromeImage() is not implement.");
	}

    public int getTextFrameTextDrawMode() {
    	return 0;
    }

    /**グラフィックオブジェクトの描画を行います.
     * @param items */
    protected void drawGraphicObjects(java.util.List items) {
    	writeContents(items);
    }

    /**
     * Each item's properties get this driver; items marked forPaint are built into components by
     * reflection from the property name (Chart from its own package) using the public one-argument
     * constructor that takes AbstractBasicProperties. isPaintable returns false, so every forPaint
     * component is rendered as an image. A reflection exception ends the loop, leaving the
     * remaining items undrawn.
     */
    private void writeContents(List items) {

    	int i, imax;
    	try {
	    	JavaGraphics gr = createJavaGraphics();
	    	gr.initStrokePattern(this);

	    	// The graphics context is set with the image-drawing metrics ratio, matching the
	    	// raster images built in writeCompAsImage.
	    	gr.setGraphics(this, getEncoding(),hdr.getMetricsRatio(true),0,0,0,0,null,null,null,null,null, 0, 0, 0);

	    	imax = items.size();
	    	for (i = 0; i < imax; i++) {
	    		Object item = items.get(i);
	    		AbstractBasicProperties prop = (AbstractBasicProperties) item;
	    		prop.setPrintDriver(this);

	    		if (prop.forPaint) {
		    		AbstractBasicComponent comp = null;
		    		Class comClz;
			        if( prop.getName().equals("Chart") )
			        	comClz = Class.forName("jp.co.cybelio.component.chart.BasicComp" + prop.getName());
			        else
			        	comClz = Class.forName("jp.co.cybelio.component.BasicComp" + prop.getName());

			        Constructor[] cons = comClz.getConstructors();
			        for( int ii=0; ii<cons.length; ii++ ) {
			        	if( cons[ii].getParameterTypes().length==1 &&
			        		cons[ii].getParameterTypes()[0].equals( Class.forName("jp.co.cybelio.component.AbstractBasicProperties") ) ) {
			        		comp = (AbstractBasicComponent)cons[ii].newInstance(new Object[]{prop});
			        	}
			        }
			       	// nowItemDrawingToImage is true only while the component is rendered, so
			       	// getMetricsRatioForText returns the image ratio during that time.
			       	if (!isPaintable(prop)) {
				        nowItemDrawingToImage = true;
			        	writeCompAsImage(gr, comp); //画像として出力
			        	nowItemDrawingToImage = false;
	                }
	    		}
	    	}
    	} catch(ClassNotFoundException e) {
    	} catch(InstantiationException e) {
    	} catch(IllegalAccessException e) {
    	} catch(InvocationTargetException e) {
    	}
    }

    /**Javaのグラフィック処理系を返します。
     * @return JavaGraphicsオブジェクト */
    private static JavaGraphics createJavaGraphics() {
        return new JavaGraphics() {
            public void drawText(
    				double startX,
    				double startY,
                    int align,
                    double width,
                    double height,
                    double compressRate,
                    String pointString,
                    String charTypeString,
                    String pointString2,
                    String sizeString,
                    Font awtFont,
                    Font awtFont2,
                    java.awt.Font awtFontForAngle,
                    Font awtFontForMincho,
                    FontMetrics fontMetrics,
                    FontMetrics fontMetrics2,
                    FontMetrics fontMetrics3,
                    FontMetrics fontMetrics4,
                    boolean explicitedFontName,
                    boolean useVFont,
                    double lineSpacing,
                    int startingPosOption,
                    double emphasisValue,
                    boolean emphasisDir,
                    boolean contourFlag,
                    boolean shadowFlag,
                    double shadowWidth,
                    boolean breakFlag,
                    int direction,
                    double spaceWidth,
                    String anglePortion,
                    ClusteredString str,
                    Color color,
                    boolean multiBytes,
                    int boldness,
                    double underlineWidth,
                    double middleLineWidth,
                    Rectangle2D.Double boundsForByteMono,
                    Color underlineColor,
                    Color middleLineColor,
                    java.awt.Color bgColor,
                    String encoding,
                    boolean emptyRect,
                    String softFontAssignment,
                    boolean usingComplement,
                    Organizable organizable) {
    			//タイ文字を含む場合は文字列描画で出力する
    			boolean needStringDrawing = false;

    			Rectangle2D.Double bounds = null;
    			// Example: horizontal, unemphasised MS874 text always takes the string path;
    			// UTF-16 text takes it only when it contains a Thai character; any other encoding
    			// never does.
    			if (direction == 0 && emphasisValue == 0 && encoding.equals("MS874") ) {
    				needStringDrawing = true;
    			}
    			else if(encoding.equals("UTF-16")){
    				if (ThaiFormatConverter.isContainThaiCharacter(str.getFullString())){
    					needStringDrawing = true;
    				}
    			}
    			if (needStringDrawing) {
    				// Only the string path scales coordinates by metricsRatio; the default path
    				// receives its arguments unchanged.
    				if (boundsForByteMono != null) {
    					bounds = new Rectangle2D.Double(
    							boundsForByteMono.x * metricsRatio,
    							boundsForByteMono.y * metricsRatio,
    							boundsForByteMono.width * metricsRatio,
    							boundsForByteMono.height * metricsRatio);
    				}
            		// This path receives the compatible form of the clustered string and no
            		// soft-font, complement or organizable arguments.
            		TextUtility.drawTextForcedDrawStringGraphics(
                            this,
        					startX * metricsRatio,
        					startY * metricsRatio,
        	                this.shiftedX * metricsRatio,
        	                this.shiftedY * metricsRatio,
        	                width,
        	                align,
        	                awtFont,
        	                awtFont2,
        	                awtFontForAngle,
        					awtFontForMincho,
        					fontMetrics,
        					fontMetrics2,
        					fontMetrics3,
        					fontMetrics4,
        					explicitedFontName,
        					useVFont,
        					lineSpacing,
        					startingPosOption,
        					emphasisValue,
        					emphasisDir,
        					contourFlag,
        					shadowFlag,
        					shadowWidth * metricsRatio,
        					breakFlag,
        					direction,
        					spaceWidth,
        					anglePortion,
        					str.getCompatibleString(),
        					color,
        					multiBytes,
        					boldness,
        					underlineWidth,
        					middleLineWidth,
        					bounds,
        					underlineColor,
        					middleLineColor,
        					bgColor,
                            encoding,
                            emptyRect);
    			} else {
            		super.drawText(
            				startX,
            				startY,
                            align,
                            width,
                            height,
                            compressRate,
                            pointString,
                            charTypeString,
                            pointString2,
                            sizeString,
                            awtFont,
                            awtFont2,
                            awtFontForAngle,
                            awtFontForMincho,
                            fontMetrics,
                            fontMetrics2,
                            fontMetrics3,
                            fontMetrics4,
                            explicitedFontName,
                            useVFont,
                            lineSpacing,
                            startingPosOption,
                            emphasisValue,
                            emphasisDir,
                            contourFlag,
                            shadowFlag,
                            shadowWidth,
                            breakFlag,
                            direction,
                            spaceWidth,
                            anglePortion,
                            str,
                            color,
                            multiBytes,
                            boldness,
                            underlineWidth,
                            middleLineWidth,
                            boundsForByteMono,
                            underlineColor,
                            middleLineColor,
                            bgColor,
                            encoding,
                            emptyRect,
                            softFontAssignment,
                            usingComplement,
                            organizable);
    			}
    		}
        };
    }


    /**
     * Read by getMetricsRatioForText to choose between the image ratio and the fixed text ratio.
     */
    private boolean nowItemDrawingToImage = false;

    private void writeCompAsImage(JavaGraphics gr, AbstractBasicComponent comp) {
    	// A bitmap component is skipped when it is a draft image, has no file name, or its file
    	// cannot be loaded from the search path.
    	if(comp instanceof BasicCompBitmap ){
        	BasicPropBitmap bmp = (BasicPropBitmap)comp.getProperties();
        	if(bmp.forDraftImage) return;
        	//空ファイル名
        	if(bmp.strFileName==null || bmp.strFileName.length()==0) return;
        	//画像が読めない
        	if(GraphicUtility.getBufferedImage(
        							bmp.printDriver.getSearchPath(bmp.strFileName)) == null ) return;
        }
    	// Colour forms render at 24 bits and monochrome forms at 1 bit.
    	if (colorExtension.isColor) {
            writeCompAsImage_24bit(gr, comp);
    	} else {
    		writeCompAsImage_1bit(gr, comp);
    	}
    }

   private void writeCompAsImage_24bit(JavaGraphics gr, AbstractBasicComponent comp) {
        // The component's bounds, multiplied by the image metrics ratio, give the raster size; the
        // white fill size is that pixel size divided back by the ratio plus 2. Example: width
        // 100.3 and ratio 1.5 give 150 pixels and a fill width of (int)(100 + 2) = 102.
        Rectangle2D.Double rect = comp.getBoundsDoubleEx(gr);

        double ratio = hdr.getMetricsRatio(true);
        int imageWidth = (int)(rect.width * ratio);
        int imageHeight = (int)(rect.height * ratio);
		int correctedImageWidth = (int)(imageWidth / ratio + 2);
		int correctedImageHeight = (int)(imageHeight / ratio + 2);

        if (imageWidth > 0 && imageHeight > 0) {
	        BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_3BYTE_BGR);

			Graphics2D g2 = image.createGraphics();

			gr.setGraphics2D(g2, ratio);
			// Shifting both the graphics and the properties by minus the bounds origin makes the
			// component paint from the image's top-left corner.
			gr.shiftedX = -rect.x;
			gr.shiftedY = -rect.y;
			comp.getProperties().translate(-rect.x,-rect.y);
			comp.setGraphicData();

			// The page position is the bounds origin plus the form's adjustment, converted from
			// 400-unit coordinates to the device resolution.
			int x = hdr.convertDpi((int)(rect.x + fForm.getMainForm().getAdjustX()));
			int y = hdr.convertDpi((int)(rect.y + fForm.getMainForm().getAdjustY()));
			//マスクを出力してから本体の画像を重ねる
			g2.setColor(java.awt.Color.WHITE);
			// The same buffer is used twice: cleared to white, the mask is painted and sent with
			// one rop code, then cleared again and the body painted and sent at the same position
			// with another.
			g2.fillRect(0, 0, correctedImageWidth, correctedImageHeight);
	        comp.paintMask(gr);
	        byte[] maskData = GraphicUtility.get24BitsImageData4LIPS(image);
	        imageExtension.drawImageCore_24bit(x, y, imageWidth, imageHeight, maskData, 0x00bb);

			g2.setColor(java.awt.Color.WHITE);
			g2.fillRect(0, 0, correctedImageWidth, correctedImageHeight);
	        comp.paint(gr);
	        byte[] imageData = GraphicUtility.get24BitsImageData4LIPS(image);
	        imageExtension.drawImageCore_24bit(x, y, imageWidth, imageHeight, imageData, 0x0088);
        }

		comp.getProperties().translate(rect.x,rect.y);
	}

    private void writeCompAsImage_1bit(JavaGraphics gr, AbstractBasicComponent comp) {
        Rectangle2D.Double rect = comp.getBoundsDoubleEx(gr);

        double ratio = hdr.getMetricsRatio(true);
        int imageWidth = (int)(rect.width * ratio);
        int imageHeight = (int)(rect.height * ratio);
		int correctedImageWidth = (int)(imageWidth / ratio + 2);
		int correctedImageHeight = (int)(imageHeight / ratio + 2);

		// Zero-size bounds send no image.
		if (imageWidth > 0 && imageHeight > 0) {
			BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_BYTE_BINARY);

			Graphics2D g2 = image.createGraphics();
			gr.setGraphics2D(g2, ratio);
			gr.shiftedX = -rect.x;
			gr.shiftedY = -rect.y;
			comp.getProperties().translate(-rect.x,-rect.y);
			comp.setGraphicData();

			int x = hdr.convertDpi((int)(rect.x + fForm.getMainForm().getAdjustX()));
			int y = hdr.convertDpi((int)(rect.y + fForm.getMainForm().getAdjustY()));

			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, correctedImageWidth, correctedImageHeight);
	        // The mask goes out with transparent mode and the body with the black colour index.
	        comp.paintMask(gr);
	        byte[] maskData = GraphicUtility.getImageData(image, 0x1, true);
	        imageExtension.drawImageCore_1bit(x, y, imageWidth, imageHeight, maskData, colorExtension.dummyIndex, true);

			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, correctedImageWidth, correctedImageHeight);
	        comp.paint(gr);
	        byte[] imageData = GraphicUtility.getImageData(image, 0x1, true);
	        imageExtension.drawImageCore_1bit(x, y, imageWidth, imageHeight, imageData, colorExtension.blackIndex);
        }
		comp.getProperties().translate(rect.x,rect.y);
    }

    private boolean isPaintable(AbstractBasicProperties properties) {
    	return false;
    }

    private boolean isPaintableText(BasicPropText text) {
    	return false;
    }

	/**
	 * Returns imageDrawResolution / 400 while a component is rendered to an image and 0.54
	 * otherwise; example: 600 dpi gives 1.5.
	 */
	public double getMetricsRatioForText() {
		return hdr.getMetricsRatio(nowItemDrawingToImage);
	}

	/**
	 * Example: a ratio of 1.5 gives 1.5 * 400 / 72, about 8.33.
	 */
	public double getPointRatioForText() {
        return getMetricsRatioForText() * 400 / 72.;
	}

	/**
	 * Maps header lineCap 0 to 1, 1 to 0 and 2 to 2; any other value gives 0.
	 */
	public int getEndCap() {
		switch(hdr.lineCap){
			case 0:	return 1;
			case 1:	return 0;
			case 2:	return 2;
			default:	return 0;
		}
	}

	/**
	 * Maps header lineJoin 0 to 1, 1 to 2 and 2 to 0; any other value gives 0.
	 */
	public int getLineJoin() {
		switch(hdr.lineJoin){
			case 0:	return 1;
			case 1:	return 2;
			case 2:	return 0;
			default:	return 0;
		}
	}

	public float getMiterLimit() {
		return hdr.miterValue;
	}

	/**
	 * イメージで描いたときのdashの情報を返す
	 * @param linKind 線種
	 * @return dashの情報
	 */
	public float[] getDashArray(int linKind) {
		// Only entries 1 to 5 are filled, so kind 0 returns null and any kind outside 0 to 5
		// throws.
		if (hdr.lineDash_ImageDraw == null) return null;
		return hdr.lineDash_ImageDraw[linKind];
	}

	/**
	 * Holds the colour state of the current form: the palette, where white and black sit in it,
	 * the mode last sent to the printer and the pending vector-drawing fill and stroke indexes.
	 */
	public class ColorExtension {

		/**
		 * One row per palette entry holding red, green and blue; rows of null palette entries stay
		 * 0, 0, 0.
		 */
		public int[][] palette;
		public int whiteIndex; //白インデクス
		public int blackIndex; //黒インデクス
		public final int dummyIndex = -1;
		/**
		 * Set per form by whenFormSetup; decides between palette colour and white/black output.
		 */
		public boolean isColor; //カラーフォームか否か

		private int selectedFillIndex;
		private int selectedStrokeIndex;
		/**
		 * -1 means the colour palette was last sent and -2 monochrome; the initial -2 matches a
		 * monochrome start.
		 */
		private int curMode = -2;
		private boolean forcedModeChnageFlag = false;

		public void whenFormSetup(FormInfoAccess form) {

			// Monochrome forms fix white at 0 and black at 1; colour forms keep the first exact
			// white and black palette entries, or -1 when none exists.
			isColor = form.isColor();
			if(! isColor) {
				whiteIndex = 0;
				blackIndex = 1;
			} else {
				whiteIndex = dummyIndex;
				blackIndex = dummyIndex;

				int paletteNo = getPaletteCount(form);
				palette = new int[paletteNo][3];

				for(int i=0;i<paletteNo;i++){
					PaletteColorRGBAccess color = form.getPaletteColorRGB(i);
					if (color != null) {

						int red = color.getRed();
						int green = color.getGreen();
						int blue = color.getBlue();

		    			palette[i][0] = red;
		    			palette[i][1] = green;
		    			palette[i][2] = blue;

						//最初に見つかった白と黒を記憶する
						if( whiteIndex == dummyIndex &&
							red   == 255 &&
		            		green == 255 &&
		            		blue  == 255 ) whiteIndex = i;
						if( blackIndex == dummyIndex &&
							red   == 0 &&
							green == 0 &&
							blue  == 0 ) blackIndex = i;
	            	}
				}
			}
		}

		/**
		 * A pattern of 0 or more sends the pattern ID, current pattern 2 and the colour; otherwise
		 * white turns on pattern transparency with current pattern 1 and sends no colour, and any
		 * other colour goes out opaque with current pattern 0.
		 */
		public void selectPclColorAndPattern(int colorIndex,int pattern){
			modeChangeIfNeed();

			if(pattern >= 0){
				fDriver.setPatternID(pattern);
				curs.currentPattern.turn(2);
				curs.color.turn(resolveIndex(colorIndex));
			} else {
				if (colorIndex == whiteIndex) {
					curs.patternTransparencyMode.turn(1);
					curs.currentPattern.turn(1);
				} else {
					curs.patternTransparencyMode.turn(0);
					curs.currentPattern.turn(0);
					curs.color.turn(resolveIndex(colorIndex));
				}
			}
		}

		public void selectPclColor(int colorIndex) {
			modeChangeIfNeed();
			// The mode check inside selectPclColorAndPattern then finds nothing to do, since the
			// flag was just cleared and the mode matches.
			selectPclColorAndPattern(colorIndex,-1);
		}

		/**
		 * Only records the index; nothing reaches the printer until applyHpglFillColor.
		 */
		public void selectHpglFillColor(int colorIndex) {
			modeChangeIfNeed();
			selectedFillIndex = colorIndex;
		}

		public void selectHpglStrokeColor(int colorIndex) {
			modeChangeIfNeed();
			selectedStrokeIndex = colorIndex;
		}

        /**
         * White gets transparency mode 0 and every other index 1; the pen is the resolved index.
         */
        public void applyHpglFillColor() {
    		curs.transparencyMode.turn( (selectedFillIndex == whiteIndex) ? 0 : 1);
			curs.pen.turn(resolveIndex(selectedFillIndex));
        }

        public void applyHpglStrokeColor() {
    		curs.transparencyMode.turn( (selectedStrokeIndex == whiteIndex) ? 0 : 1);
			curs.pen.turn(resolveIndex(selectedStrokeIndex));
		}

		public void setForcedModeChnageFlag() {
			forcedModeChnageFlag = true;
		}

		/**
		 * The mode setup is sent when the wanted mode differs from the last one or when page start
		 * forced it; the flag is always cleared afterwards.
		 */
		private void modeChangeIfNeed() {
			if (isColor) {
				if (forcedModeChnageFlag || curMode != -1) {
					modeFullColor();
					curMode = -1;
				}
			} else {
				if (forcedModeChnageFlag || curMode != -2) {
					modeWhiteBlack();
					curMode = -2;
				}
			}
			forcedModeChnageFlag = false;
		}

		private void modeFullColor(){

			// is16Color returns false, so bitCount is 8 and at most 2 << 8 = 512 palette entries
			// are sent.
			byte bitCount = (byte)(is16Color()? 4: 8);
			int paletteCount = Math.min(palette.length, 2<<bitCount);

			fDriver.initColor(new byte[]{ 2, 3, bitCount, 8, 8, 8});
			for(int i=0; i<paletteCount; i++){
				int paletteSet[] = palette[i];
				fDriver.entryColor(i, paletteSet[0], paletteSet[1], paletteSet[2]);
			}
		}

		private void modeWhiteBlack() {
			fDriver.initColor_WhiteBlack();
		}

    	private boolean is16Color() {
    		return false;
    	}

		//2つ目の白が現れた位置までをパレット数とする
		private int getPaletteCount(FormInfoAccess form) {
			// Example: a palette of black, white, red, white, blue gives 3, because the second
			// white is at index 3.
			int ret =  is16Color() ? 16 : form.getPaletteColorRGBCount();

			boolean whiteFlg = false;
			for(int idx=0;idx<ret;idx++){
				PaletteColorRGBAccess color = form.getPaletteColorRGB(idx);
				if(color != null){

					int red = color.getRed();
					int green = color.getGreen();
					int blue = color.getBlue();
	        		if(red == 255 && green == 255 && blue == 255){
	        			if( whiteFlg ){
	        				ret = idx;
	        				break;
	        			}
	        			whiteFlg = true;
	        		}
				}
			}

			return ret;
		}

		/**
		 * Example: in monochrome, with whiteIndex 0, index 0 stays 0 and index 5 becomes 1; in
		 * colour the index passes through unchanged.
		 */
		private int resolveIndex(int index) {
			if(isColor) return index;
			return (index == whiteIndex) ? 0 : 1;
		}
	}

	private class ImageExtension {
	  /**
	   * 画像の描画を行います。
	   * @param dotX 描画x座標[dot]
	   * @param dotY 描画y座標[dot]
	   * @param image 画像データ*/
	  public void whenDrawBitmapImage(int dotX, int dotY, int colorNo, int srcHeight, BitmapImage image) {
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		if (image.getBitCount() == 1) {
	        byte[] oneBitData = image.get1bitImageBits(false, false, false);
	        if (! colorExtension.isColor) {
	        	drawImageCore_1bit(dotX, dotY, imageWidth, imageHeight, oneBitData);
	        } else {
	        	int[] blackColor = new int[]{0x00,0x00,0x00};
	        	byte[] imageData = PDLUtil.ImageConverter.convertTo24BitImage(imageWidth, imageHeight, oneBitData,blackColor);
	        	drawImageCore_24bit(dotX, dotY, imageWidth, imageHeight, imageData, 0x00bb);

	        	// colorNo must be a valid palette row here, or the lookup throws.
	        	imageData = PDLUtil.ImageConverter.convertTo24BitImage(imageWidth, imageHeight, oneBitData, colorExtension.palette[colorNo]);
	        	drawImageCore_24bit(dotX, dotY, imageWidth, imageHeight, imageData, 0x0088);
	        }
		} else  {
	        byte[] imageData = image.get24bitImageBits(false, false, false);
        	if (! colorExtension.isColor) {
	        	byte[] oneBitData = PDLUtil.ImageConverter.convertTo1BitImage(imageWidth, imageHeight,imageData);
	        	drawImageCore_1bit(dotX, dotY, imageWidth, imageHeight, oneBitData);
        	} else {
		        drawImageCore_24bit(dotX, dotY, imageWidth, imageHeight, imageData, 0xcc);
        	}
		}
	  }

	  public void drawImageCore_1bit(int x, int y, int width, int height, byte[] imageData, int colorIndex, boolean transparentMode) {

		// Null data sends nothing.
		if(imageData==null) return;

		curs.normalizeForImage();
		// The colour sent is always black; transparentMode alone chooses pattern transparency 1
		// with current pattern 1, or 0 with 0.
		colorExtension.selectPclColor(colorExtension.blackIndex);
		curs.sourceTransparencyMode.turn(0);
		if(transparentMode) {
			curs.patternTransparencyMode.turn(1);
			curs.currentPattern.turn(1);
		} else {
			curs.patternTransparencyMode.turn(0);
			curs.currentPattern.turn(0);
		}
		fDriver.setPclCurrentPoint( x, y);
		fDriver.drawImage_1bit(width, height, imageData);
	  }

	  public void drawImageCore_1bit(int x, int y, int width, int height, byte[] imageData) {
		  drawImageCore_1bit(x, y, width, height, imageData, colorExtension.dummyIndex, false);
	  }

	  public void drawImageCore_1bit(int x, int y, int width, int height, byte[] imageData, int colorIndex) {
		  drawImageCore_1bit(x, y, width, height, imageData, colorIndex, false);
	  }

	  public void drawImageCore_24bit(int x, int y, int width, int height, byte[] imageData, int copyCode) {
		// Nothing is drawn on monochrome forms; callers convert to 1 bit first.
		if(!colorExtension.isColor) return;

		curs.normalizeForImage();
		colorExtension.selectPclColor(colorExtension.blackIndex);
		curs.sourceTransparencyMode.turn(1);
		curs.patternTransparencyMode.turn(0);
		curs.currentPattern.turn(0);
		curs.rop.turn(copyCode);

		fDriver.setPclCurrentPoint( x, y);
		fDriver.drawImage_24bit(width, height, imageData);
	  }
	}

	/**
	 * Draws one text item: the constructor captures its attributes, draw sizes it and then runs
	 * each phase of the chosen coordinator through the chosen drawer.
	 */
	class PCL5Text implements PCL5Accessible {

		protected TextDataAccess text;
		/**
		 * True when the text contains both full-width and half-width characters; it shifts
		 * half-width glyphs in vertical writing.
		 */
		private boolean mixed;
		private byte[] str;
		private int dir;

		/**
		 * Offsets in dots added to each character's position, separately for double-byte and
		 * single-byte glyphs, computed by calcDataSize.
		 */
		private int off2byteX=0;
		private int off2byteY=0;
		/**
		 * Point values here are tenths of a point, as the 0.1 and /720 factors elsewhere show.
		 */
		private int x2HPoint,x2WPoint;
		private int x2HDot,x2WDot;

		private int off1byteX=0,off1byteY=0;
		private int x1HPoint,x1WPoint;

		private int roll,bright,bold,italic,outline,point,shadow;

		public PCL5Text(TextDataAccess text, VfrPrintDriver d) {
			this.text = text;
			// With a download font the check walks code points; otherwise it walks bytes, skipping
			// the trail byte of each double-byte character. Bit 1 marks full width, bit 2 half
			// width, and the scan stops once both are set.
			str = this.text.getString();

			//全角と半角が混在しているかを調べる
			if (! fontDownload.isEmptySetting()) {
				String dataString = this.text.getDataString();
				int len = dataString.length();
				int flg = 0;
	    		for (int i = 0; i < len; i++){
	    			if (flg == 3) break;
	    			int ch = dataString.codePointAt(i);
	    			if ( ! UnicodeCharacter.isHalfWidth(ch) ) {
	    				flg = flg | 1;
	    			} else {
	    				flg = flg | 2;
	    			}
	    		}
	    		mixed = (flg == 3 );

			} else {
				int flg = 0;
				for (int i = 0; i < str.length; i++) {
					if (flg == 3) break;
					if (DoubleByteCharacter.chkctype(str[i],0) != 0) {
						flg = flg | 1;
						i++;
					} else flg = flg | 2;
				}
				mixed = (flg == 3 );
			}

			dir = this.text.getDir();
			point = this.text.getPoint();
			shadow = this.text.getShadow();
			outline = this.text.getOutline();
			roll = this.text.getRoll();
			bright = this.text.getBright();
			bold = this.text.getBold();
			italic = this.text.getItalic();
			// rotation
			if (dir==1) {
				// Vertical text is rolled a quarter turn back; example: roll 0 becomes 270 and
				// roll 90 becomes 0.
				roll-=90;
				if (roll<0) roll+=360;
			}

		}

		public void draw(PCL5 d, int resolution, boolean fixedPitch){
			// Sizes must be computed before any phase is drawn.
			calcDataSize(d.pointToDpi(point, 1));

			TextDrawingCoordinator coord;
			if (outline > 0) {
				if (shadow > 0) coord = new OutlineShadowDrawingCoordinator();
				else coord = new OutlineDrawingCoordinator();
			} else {
				if (shadow > 0) coord = new ShadowDrawingCoordinator();
				else coord = new NormalDrawingCoordinator();
			}

			TextDrawer drawer;
			if (fixedPitch) {
				drawer = new FixedPitchDrawer();
			} else {
				drawer = new VariablePitchDrawer();
			}

			// Each phase sets colour and offsets through the coordinator before the drawer lays
			// out the whole string again.
			int phaseMax = coord.getPhaseCount();
			for (int phase = 0; phase < phaseMax; phase++) {
				coord.setAttribute(phase);
				drawer.layout(phase, coord, d);
			}

		}

		/**
		 * In rolled 90/270 text, height and width swap their ratios and a half-width glyph is half
		 * the full height; otherwise a half-width glyph is half the full width. Offsets take
		 * 36/256 of a size. Example: dpi 100, ratios 1, roll 0, horizontal: x2HDot 100, so
		 * off2byteY is 100 - 3600/256 = 100 - 14 = 86.
		 */
		private void calcDataSize(int dpi) {
			int H2Point=text.getPoint();
			int LongX=text.getHSizeU();
			int LongY=text.getHSizeD();
			int NorX=text.getWSizeU();
			int NorY=text.getWSizeD();
			int Long1ByteX_PointDot=dpi*LongX/LongY;
			int Normal1ByteX_PointDot=dpi*NorX/NorY;
			if(roll==90 || roll==270) {
				x2HDot=(dpi*NorX/NorY);
				x2WDot=(dpi*LongX/LongY);
				int x1HDot=x2HDot/2;
				int x1WDot=x2WDot;
				x2HPoint=(H2Point*NorX/NorY);
				x2WPoint=(H2Point*LongX/LongY);
				x1HPoint=x2HPoint/2;
				x1WPoint=x2WPoint;
				//半角文字位置補正
				if (roll==90) {
					// For roll 90 both offsets start at the full glyph box and move back by 36/256
					// of its size.
					off1byteX=x1HDot;
					off1byteY=x1WDot;
					off2byteX=x2HDot;
					off2byteY=x2WDot;
					if (dir==0) {
						off2byteX = off2byteX - x2HDot*36/256;
						off1byteX = off1byteX - x1HDot*36/256;
					} else {
						off2byteX = off2byteX - x2WDot*36/256;
						off1byteX = off1byteX - x1HDot*36/256;
					}
				} else {
					off1byteX=0;
					off1byteY=0;
					off2byteX=0;
					off2byteY=0;

					if (dir==0) {
						off2byteX += x2HDot*36/256;
						off1byteX += x1HDot*36/256;
					} else {
						off2byteX += x2WDot*36/256;
						off1byteX += x1HDot*36/256;
					}
				}
			} else {
				x2HDot=(dpi*LongX/LongY);
				x2WDot=(dpi*NorX/NorY);
				int x1HDot=x2HDot;
				int x1WDot=x2WDot/2;
				x2HPoint=(H2Point*LongX/LongY);
				x2WPoint=(H2Point*NorX/NorY);
				x1HPoint=x2HPoint;
				x1WPoint=x2WPoint/2;

				//半角文字位置補正
				if (roll==0) {
					// For roll 0 the glyph origin is moved down by the full height minus 36/256 of
					// a size.
					off1byteX=0;
					off1byteY=x2HDot;
					off2byteX=0;
					off2byteY=x2HDot;
					if (dir==0) {
						off2byteY = off2byteY - x2HDot*36/256;
						off1byteY = off1byteY - x1HDot*36/256;
					} else {
						off2byteY = off2byteY - x2WDot*36/256;
						off1byteY = off1byteY - x1HDot*36/256;
					}
				} else {
					off1byteX=x1WDot;
					off1byteY=0;
					off2byteX=x2WDot;
					off2byteY=0;

					if (dir==0) {
						off2byteY += x2HDot*36/256;
						off1byteY += x1HDot*36/256;
					} else {
						off2byteY += x2WDot*36/256;
						off1byteY += x1HDot*36/256;
					}
				}
			}

			//縦書きで全角と半角が混在する場合は半角文字をずらす
			if(dir == 1 && mixed) {
				// Example: a normal width of 100 dots moves the half-width glyphs 25 dots.
				off1byteX+=Normal1ByteX_PointDot/4;
			}
		}

		private int rountInt(double value) {
			// Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3.
			return value >= 0 ? (int)(value + 0.5) : (int)(value - 0.5);
		}

		private void init4FontDownload() {
	    	// Resets the switches that downloaded glyphs may leave different from what the
	    	// printer-resident path expects.
	    	curs.symbolSet.init();
	    	curs.charType.init();
	    	curs.textSpacing.init();
	    	curs.textSize.init();
	    	curs.textPitch.init();
		}

	    private double calcuFontDeviceDotW(TextDataAccess text, int resolution) {
	    	// Width in dots is point / 10 times the width ratio times resolution / 72; example:
	    	// point 100, ratio 1 at 600 dpi gives about 83.3.
	    	double areaWidth = (double)text.getWSizeU() / text.getWSizeD();
	    	return text.getPoint() * 0.1 * areaWidth * resolution / 72.0;
	    }

	    private double calcuFontDeviceDotH(TextDataAccess text, int resolution) {
	    	double areaHeight = (double)text.getHSizeU() / text.getHSizeD();
	    	return text.getPoint() * 0.1 * areaHeight * resolution / 72.0;
	    }

	    private void execFontDownload(String fontName, PCL5FontDownload.Ugcode ugcode, boolean isDoubleByte, Position pos, PCL5FontDownload.CharacterInfo characterInfo) {

            // Places one downloaded glyph: it finds the glyph origin inside its cell for the
            // drawing rotation, corrects for unequal width and height, moves there unrotated, then
            // rotates and sends the glyph.
            boolean isVert = (text.getDir() == 1);
            boolean isHori = !isVert;

            boolean isHanKana = !isDoubleByte;

            int rot = text.getRoll() / 90;

            // 全角文字枠に対するベースラインの位置
            final double emSize = 0.859375;

            // Horizontal half-width glyphs rolled 90 or 270 get half the width and twice the
            // height.
            boolean isHoriHanKana = (isHori && isHanKana);
            boolean isHalfVerticalRoll = (isHoriHanKana && (rot == 1 || rot == 3));

            //
            // 文字の幅と高さ[pt]を求める。
            //

            double widthRate = (double)text.getWSizeU() / (double)text.getWSizeD();
            double heightRate = (double)text.getHSizeU() / (double)text.getHSizeD();
            double width = text.getPoint() * 0.1 * widthRate * (isHalfVerticalRoll ? 0.5 : 1.0);
            double height = text.getPoint() * 0.1 * heightRate * (isHalfVerticalRoll ? 2.0 : 1.0);

            // Rounded to the nearest tenth-point, and halved for horizontal half-width glyphs.
            int widthPoint = (int)(text.getPoint() * widthRate * (isHoriHanKana ? 0.5 : 1.0) + 0.5);
            int heightPoint = (int)(text.getPoint() * heightRate + 0.5);
            double widthDot = PCL5.this.pointToDpi(widthPoint, 1);
            double heightDot = PCL5.this.pointToDpi(heightPoint, 1);

            int drawRot;
            // Such characters are drawn one quarter turn back; example: rot 0 gives drawRot 3.
            if (characterInfo.isTateRot270Type()) {
            	drawRot = (rot + 3) % 4;
            } else {
            	drawRot = rot;
            }

            double shiftX = 0;
            double shiftY = emSize;
            if (characterInfo.isTateMoveType()) {
            	shiftX += characterInfo.getTateMoveX();
            	shiftY += characterInfo.getTateMoveY();
            }

            // Upright half-width glyphs in mixed vertical text take a fixed x shift of a quarter
            // cell, replacing any move from the character info.
            if ( isVert && mixed && !isDoubleByte && (drawRot == 0 || drawRot == 2) ) {
            	shiftX = 0.25;
            }

            double compX, compY;
            // Each rotation maps the shift into the cell; example: drawRot 0 uses (shiftX,
            // 0.859375), drawRot 1 uses (0.859375, 1 - shiftX).
            if (drawRot == 0) {//000
            	compX = shiftX;
            	compY = shiftY;
            } else if (drawRot == 1) {//090
            	compX = shiftY;
            	compY = 1 - shiftX;
            } else if (drawRot == 2) {//180
            	compX = 1 - shiftX;
            	compY = 1 - shiftY;
            } else {              //270
            	compX = 1 - shiftY;
            	compY = shiftX;
            }
            int x = (int)(widthDot * compX);
            int y = (int)(heightDot * compY);

            //
            // 縦横の大きさが異なる場合は位置を補正する。
            //

            int xs = 0;
            // When width and height differ, the excess over the smaller is split by rotation, and
            // the smaller size is the glyph size sent; example: width 12 and height 10 at drawRot
            // 0 full-width give compW 1.0, so xs is pointToDpi(10, 1), and ys is 0.
            int ys = 0;

            double min = Math.min(width, height);
            if (width != height) {
            	double compW = width - min;
            	double compH = height - min;
            	if (isHanKana) {
            		if (rot != 1 && rot != 3) {
            			compW *= 0.5;
            		} else {
            			compH *= 0.5;
            		}
            	}

            	double upperLen = emSize - 0.5;
                if (drawRot == 0) {
                	compW *= 0.5;
                	compH *= -upperLen;
                } else if (drawRot == 1) {
                	compW *= -upperLen;
                	compH *= -0.5;
                } else if (drawRot == 2) {
                	compW *= -0.5;
                	compH *= upperLen;
                } else if (drawRot == 3) {
                	compW *= upperLen;
                	compH *= 0.5;
                }

	            // The point values are multiplied by 10 because pointToDpi takes tenths of a
	            // point.
	            xs = PCL5.this.pointToDpi((int)(compW*10), 1);
	            ys = PCL5.this.pointToDpi((int)(compH*10), 1);
            }

            int xx = pos.getX() + x + xs;
            int yy = pos.getY() + y + ys;

            boolean compareResult;

		    // Positioning is done horizontal and unrolled; the old direction is restored
		    // afterwards, and the glyph is sent only when the move reports true.
		    int oldDir = curs.textDirection.getValue();
		    curs.textDirection.turn( 0 );//horizontal

		    curs.textRoll.turn( 0 );
		    compareResult = fDriver.setPclCurrentPoint( xx, yy );
		    curs.textRoll.turn( drawRot * 90 );

			if (compareResult) {
				fontDownload.applyChar(fontName, min, ugcode);
			}

		    curs.textDirection.turn( oldDir );
	    }

		public class FixedPitchDrawer implements TextDrawer{

			public void layout(int phase, TextDrawingCoordinator c, PCL5 d) {
				throw new RuntimeException();
			}

		}


		public class VariablePitchDrawer implements TextDrawer {

			/**
			 * Walks the string once per phase: each character is drawn with a downloaded glyph
			 * when the font download covers it, else with the printer-resident font; Thai levels
			 * above 0 compute their own x advance in drawDot instead of TextPitch positions.
			 */
			public void layout(int phase, TextDrawingCoordinator c, PCL5 d) {
				int resolution = hdr.resolution;
				int kind = text.getKind();
				int hanKind = text.getHanKind();

				// The coordinator's phase offset moves the whole string, which is how shadow and
				// outline copies are placed.
				int x0 = text.getPosX(resolution) + c.getShiftX(phase);
				int y0 = text.getPosY(resolution) + c.getShiftY(phase);

				TextPitch pitchInfo = text.getPitch(resolution);
				Position[] point = pitchInfo.getPositions(x0, y0);
				int mojiYDot = pitchInfo.getMojiYDot();
				int moji2XDot = pitchInfo.getMoji2XDot();

				int drawRotate = 0;
				int direction = text.getDir();

	            double fontWidthDotW = calcuFontDeviceDotW(text, resolution);
	            double fontWidthDotH = calcuFontDeviceDotH(text, resolution);

				boolean compareResult = false;

				int thaiLowerLevel = fontDownload.getThaiLevel(text.getHanFontName());
	            // Level 0 uses the clustered string with TextPitch positions; level 1 uses the
	            // converted Thai string; level 2 uses the full string with combined clusters.
	            CharSequence string = (thaiLowerLevel == 0)? text.getClusteredString(): text.getFullString();

				double drawDot = x0;
				boolean isThaiBeforeCode = false;
				if (thaiLowerLevel >= 1) {
					if (thaiLowerLevel == 1) {
						string = new ThaiFormatConverter(text.getFullString()).getNewStr();
					}
					//文字送り位置は独自に求めるので TextPitch の位置は使わない
					str = null;
					point = null;
				}
				boolean isCombiningNext = false;

				// strCountPos indexes bytes of str while i indexes characters; a double-byte
				// character moves it one extra step.
				int strCountPos = 0;
				int len = string.length();
				for (int i = 0; i < len; i++) {
					Position tmpPoint = null;
					boolean isDoubleByte = false;
					if (thaiLowerLevel == 0) {
						tmpPoint = point[i];
						if (! fontDownload.isEmptySetting()) {
							isDoubleByte = ! UnicodeCharacter.isHalfWidth(((ClusteredString)string).codePointAt(i));
						} else {
							isDoubleByte = DoubleByteCharacter.chkctype(str[strCountPos], 0) != 0;
						}
					}

					charDraw: {
						//ダウンロードフォントでの出力
						if ( !fontDownload.isEmptySetting() ) {

							// Full-width characters use the main font and half-width ones the
							// half-width font.
							String fontName = (isDoubleByte)? text.getFontName() : text.getHanFontName();

							//タイ文字の結合文字列をまとめて出力する
							if (thaiLowerLevel == 2) {
								// An empty result means no cluster starts at i and the character
								// is handled singly below.
								String compTest = ThaiFormatConverter.substringThaiCode((String)string, i);
								if (compTest.length() > 0) {
									// The text pitch, scaled from form to device resolution, is
									// added before every cluster except the first.
									if (text.getPitchDot() != 0) {
										if (i != 0) {
											double pitch = (double)text.getPitchDot() * resolution / fForm.getResolution();
											drawDot += pitch;
										}
										isThaiBeforeCode = true;
						            }
							        int glyphAry[][] = new int[1][];
							        Position offsetAry[][] = new Position[1][];
							        fontDownload.getThaiLayoutInfo(fontName, compTest, glyphAry, offsetAry);

							        int compsID[] = glyphAry[0];
							        Position compsOffset[] = offsetAry[0];

					                double preDrawDot = 0;
							        for (int j = 0; j < compsID.length; j++) {
							        	PCL5FontDownload.Ugcode charcode = PCL5FontDownload.Ugcode.fromGlyphId((char)compsID[j]);

							        	Position offset = compsOffset[j];

							        	double emValue = fontDownload.getUnitPerEm(fontName, charcode);

							            // Glyph offsets in font units become dots through the em
							            // size; y is negated.
							            double shiftRateX = (offset == null)? 0:  fontWidthDotW * offset.getX() / emValue;
							            double shiftRateY = (offset == null)? 0: -fontWidthDotH * offset.getY() / emValue;

							        	PCL5FontDownload.CharacterInfo characterInfo = fontDownload.getCharacterInfo(fontName, charcode, false);

							            // A glyph without offset is a base glyph: the previous
							            // base's advance is added first, then its own is kept, so
							            // each base lands after the last one.
							            if (offset == null) {
							                drawDot += preDrawDot;
					                		preDrawDot = fontWidthDotW * characterInfo.getPitchRate();
							            }

					            		Position position = new Position(
								            rountInt(drawDot + shiftRateX),
								            y0 + rountInt(shiftRateY)
								            );

					            		execFontDownload(fontName, charcode, isDoubleByte, position, characterInfo);
							        }

							        drawDot += preDrawDot;
									init4FontDownload();
									// Skips the rest of the cluster; the loop end adds the
									// remaining one.
									strCountPos += compTest.length()-1;
									i += compTest.length()-1;
									break charDraw;
								}
							}

							int codePoint;
			                int[] additionalCodePoints;
			                if (string instanceof ClusteredString) {
			                	codePoint = ((ClusteredString)string).codePointAt(i);
			                	additionalCodePoints = ((ClusteredString)string).additionalCodePointsAt(i);
			                } else {
			                	codePoint = ((String)string).codePointAt(i);
			                	additionalCodePoints = null;
			                }
			                // Only the first extra code point is taken as the variation selector.
			                int varSelector = 0;
			                if (additionalCodePoints != null) {
			                	varSelector = additionalCodePoints[0];
			                }
			                PCL5FontDownload.Ugcode charcode = PCL5FontDownload.Ugcode.fromUnicodewithVarSelector(codePoint, varSelector);

				            if (fontDownload.isTarget(fontName, charcode)) {

				            	boolean isVert_ = text.getDir() == 1;
					            if (thaiLowerLevel >= 1) {
					            	// Pitch goes between characters except between two Thai
					            	// characters in a row.
					            	if (text.getPitchDot() != 0) {
						            	boolean isThai = ThaiFormatConverter.isThaiCharacter(charcode.toUnicode());
						                if (i != 0 && (!isThaiBeforeCode || !isThai)) {
											double pitch = (double)text.getPitchDot() * resolution / fForm.getResolution();
											drawDot += pitch;
						            	}
								    	isThaiBeforeCode = isThai;
						            }

							        isCombiningNext = ThaiFormatConverter.isCombineCher(codePoint);
							        tmpPoint = new Position(rountInt(drawDot), y0);
					            }

				                PCL5FontDownload.CharacterInfo characterInfo = fontDownload.getCharacterInfo(fontName, charcode, isVert_);

				                //結合文字は直前の文字に重ねる
				                if (isCombiningNext) {
				                	// A combining character is drawn back by its own advance, over
				                	// the previous glyph, and does not advance drawDot.
				                	tmpPoint = new Position(rountInt(drawDot - fontWidthDotW * characterInfo.getPitchRate()), y0);
					            }

						        // Whitespace is not drawn but still advances in Thai mode.
						        if ( !jp.co.cybelio.util.UnicodeCharacter.isWhitespace(charcode.toUnicode()) ) {
						        	execFontDownload(fontName, charcode, isDoubleByte, tmpPoint, characterInfo);
						        }

						        if (thaiLowerLevel >= 1) {
					                double preDrawDot = fontWidthDotW * characterInfo.getPitchRate();

					                if (! isCombiningNext) {
					                	drawDot += preDrawDot;
					                }
					            }

								init4FontDownload();

					            // The extra step for a double-byte character pairs with the one at
					            // the loop end.
					            if (isDoubleByte) {
					            	strCountPos++;
					            }

								break charDraw;
				            }
						}

						//プリンタ内蔵フォントでの出力
						int x = tmpPoint.getX();
						// Level 0 positions come from TextPitch here.
						int y = tmpPoint.getY();

						if (isDoubleByte) {
							// The two bytes form one code, high byte first; example: 0x12 and 0x34
							// give 0x1234.
							int char2byteCodePoint = ((str[strCountPos]&0xff)<<8) | (str[strCountPos+1]&0xff);

							if( !DoubleByteCharacter.isWhitespace(char2byteCodePoint)) {
								curs.symbolSet.turn(fSymbolSetNo);
								if (!DoubleByteCharacter.isGaiji(char2byteCodePoint)) {

									if (fUseIBMExtCode && DoubleByteCharacter.isIBMExtendedChar(char2byteCodePoint)) {
										curs.charType.turn(kind);
									} else if (fUseIBMExtCode && DoubleByteCharacter.isNECIBMExtendedChar(char2byteCodePoint)) {
										curs.charType.turn(kind);
									} else {
										curs.charType.turn(kind);
									}

									// Pitch is the width in tenth-points times resolution / 720;
									// example: 100 at 600 dpi gives 83 dots.
									if(fFontSizeByHeight[kind]){
										curs.textSpacing.turn(1);
										curs.textSize.turn(x2WPoint,x2HPoint);
									}
									else{
										curs.textSpacing.turn(0);
										curs.textPitch.turn(x2WPoint*resolution/720);
									}

									// Positioning is done unrolled, then the roll is restored
									// before drawing; the character is sent only when the move
									// reports true.
									curs.textRoll.turn(0);
									compareResult = fDriver.setPclCurrentPoint( x+off2byteX, y+off2byteY );
									curs.textRoll.turn(roll);

									if (compareResult) {
										fDriver.drawChar((char)char2byteCodePoint);
									}
								}
							}

							strCountPos++;
						} else {
							if( ! SingleByteCharacter.isWhitespace(str[strCountPos]) ) {
								// hanKind 0 uses the main typeface and symbol set; textSize gets
								// twice the half width, and twice both values again when rolled 90
								// or 270.
								if(hanKind == 0) {
									curs.charType.turn(kind);

									if(fFontSizeByHeight[kind]){
										if (roll != 90 && roll != 270){
											curs.textSpacing.turn(1);
											curs.textSize.turn(x1WPoint*2,x1HPoint);
										}
										else{
											curs.textSpacing.turn(1);
											curs.textSize.turn(x1WPoint*2*2,x1HPoint*2);
										}
									}
									else{
										curs.textSpacing.turn(0);
										curs.textPitch.turn(x1WPoint*resolution/720);
									}
									curs.symbolSet.turn(fSymbolSetNo);
									curs.textRoll.turn(0);
									// In vertical text the position moves by half a full width or
									// a full height depending on roll.
									if(direction==1){
										switch(roll){
										case 0:
											compareResult = fDriver.setPclCurrentPoint( x+off1byteX+moji2XDot/2, y+off1byteY );
											break;
										case 90:
											compareResult = fDriver.setPclCurrentPoint( x+off1byteX, y+off1byteY-mojiYDot );
											break;
										case 180:
											compareResult = fDriver.setPclCurrentPoint( x+off1byteX-moji2XDot/2, y+off1byteY );
											break;
										case 270:
											compareResult = fDriver.setPclCurrentPoint( x+off1byteX, y+off1byteY+mojiYDot );
											break;
										}
									} else {
										compareResult = fDriver.setPclCurrentPoint( x+off1byteX, y+off1byteY );
									}
									// Vertical half-width characters use roll plus 90, wrapping;
									// example: roll 270 gives 0.
									if(direction==1){
										//縦書きの半角文字は90度回して出力する
										switch(roll){
										case 0:
											drawRotate=90;
											break;
										case 90:
											drawRotate=180;
											break;
										case 180:
											drawRotate=270;
											break;
										case 270:
											drawRotate=0;
											break;
										}
										curs.textRoll.turn(drawRotate);
									}
									else{
										curs.textRoll.turn(roll);
									}

									if (compareResult) {
										fDriver.drawChar(str[strCountPos]);
									}
								} else {
									// Other hanKind values use typeface hanKind + 1 with the
									// Courier symbol set; a rolled font whose name contains
									// "courier" gets half the pitch, example: 50 at 600 dpi gives
									// 41, halved to 20.
									curs.charType.turn(hanKind+1);

									if(fFontSizeByHeight[hanKind+1]){
										curs.textSpacing.turn(1);
										curs.textSize.turn(x1WPoint*2,x1HPoint);
									}
									else if((roll != 90 && roll != 270)
											||
											(text.getHanFontName().toLowerCase().indexOf("courier")==-1)
											){
										curs.textSpacing.turn(0);
										curs.textPitch.turn(x1WPoint*resolution/720);
									}else{
										curs.textSpacing.turn(0);
										curs.textPitch.turn(x1WPoint*resolution/720/2);
									}

									curs.symbolSet.turn(SYMBOLSET_COURIER);
									curs.textRoll.turn(0);

									if(direction==1){
										switch(roll){
										case 0:
											compareResult = fDriver.setPclCurrentPoint( x+off1byteX+moji2XDot/2, y+off1byteY );
											break;
										case 90:
											compareResult = fDriver.setPclCurrentPoint( x+off1byteX, y+off1byteY-mojiYDot );
											break;
										case 180:
											compareResult = fDriver.setPclCurrentPoint( x+off1byteX-moji2XDot/2, y+off1byteY );
											break;
										case 270:
											compareResult = fDriver.setPclCurrentPoint( x+off1byteX, y+off1byteY+mojiYDot );
											break;
										}
									}else{
										compareResult = fDriver.setPclCurrentPoint( x+off1byteX, y+off1byteY );
									}

									if(direction==1){
										switch(roll){
										case 0:
											drawRotate=90;
											break;
										case 90:
											drawRotate=180;
											break;
										case 180:
											drawRotate=270;
											break;
										case 270:
											drawRotate=0;
											break;
										}
										curs.textRoll.turn(drawRotate);
									}
									else{
										curs.textRoll.turn(roll);
									}

									if (compareResult) {
										fDriver.drawChar(str[strCountPos]);
									}
								}
							}
						}
					}

					// Every character advances one byte here; double-byte ones got their second
					// step above.
					strCountPos++;
				}
			}

		}

        /**
         * Six phases: 0 draws the shadow at the shadow offsets with pattern 50; 1 to 4 draw the
         * text colour one dot away at (1,0), (0,1), (-1,0), (0,-1); 5 draws white at the origin.
         */
        class OutlineShadowDrawingCoordinator implements TextDrawingCoordinator {
        	final protected int[] shiftValue = {0, 1, 0,-1,0};

        	public OutlineShadowDrawingCoordinator() {
        	}

        	public void setAttribute(int phase) {
				curs.textItalic.turn( italic );
				curs.textDirection.turn( dir );
				curs.textBold.turn(bold, fBoldWidth);

				if (phase==0) {
					colorExtension.selectPclColorAndPattern(colorExtension.blackIndex, 50);
				} else if ( 1 <= phase && phase <= 4) {
					colorExtension.selectPclColor(text.getColorNo(fCurrentPage));
				} else {
					colorExtension.selectPclColor(colorExtension.whiteIndex);
				}
			}

        	public int getShiftX(int phase) {
				if( phase==0 ){
					return shadowWidth[0];
				} else if ( 1 <= phase && phase <= 4 ) {
					return shiftValue[phase];
				}
			    return 0;
			}

        	public int getShiftY(int phase) {
        		if( phase==0 ){
        			return shadowWidth[1];
        		} else if ( 1 <= phase && phase <= 4 ) {
        			return shiftValue[phase-1];
        		}
        		return 0;
            }

        	public int getPhaseCount() {
				return 6;
			}
        }

        /**
         * Two phases: the shadow at the shadow offsets with pattern 50, then the text itself, in
         * white when bright is 100.
         */
        class ShadowDrawingCoordinator implements TextDrawingCoordinator {

        	public ShadowDrawingCoordinator() {
        	}

			public void setAttribute(int phase) {
				curs.textItalic.turn( italic );
				curs.textDirection.turn( dir );
				curs.textBold.turn(bold, fBoldWidth);

				//影と文字本体
				switch(phase){
				case 0:
					colorExtension.selectPclColorAndPattern(colorExtension.blackIndex, 50);
					break;
				case 1:
					boolean whiteFlag=bright==100;
					colorExtension.selectPclColor( whiteFlag? colorExtension.whiteIndex : text.getColorNo(fCurrentPage) );
					break;
				}
			}
			public int getPhaseCount() {
				return 2;
			}
			public int getShiftX(int phase) {
				return phase==0?shadowWidth[0]:0;
			}

			public int getShiftY(int phase) {
				return phase==0?shadowWidth[1]:0;
			}
		}

		/**
		 * Five phases: 0 to 3 draw the text colour one dot away at (1,0), (0,1), (-1,0), (0,-1),
		 * and phase 4 draws white at the origin to hollow it.
		 */
		class OutlineDrawingCoordinator implements TextDrawingCoordinator {
			final protected int[] shiftValue = {0,1,0,-1,0};

			public OutlineDrawingCoordinator() {
			}

        	public void setAttribute(int phase) {
				curs.textItalic.turn( italic );
				curs.textDirection.turn( dir );
				curs.textBold.turn(bold, fBoldWidth);

				boolean whiteFlag = phase==4;
				colorExtension.selectPclColor(whiteFlag? colorExtension.whiteIndex : text.getColorNo(fCurrentPage));
			}

        	public int getShiftX(int phase) {
        		return 0<=phase && phase < 4 ? shiftValue[phase+1] : 0;
            }

        	public int getShiftY(int phase) {
        		return 0<=phase && phase < 4 ? shiftValue[phase] : 0;
            }

			public int getPhaseCount() {
				return 5;
			}
		}

		/**
		 * One phase with no offset; bright 100 draws in white.
		 */
		class NormalDrawingCoordinator implements TextDrawingCoordinator {

			public NormalDrawingCoordinator() {
			}

			public void setAttribute(int phase) {
				curs.textItalic.turn( italic );
				curs.textDirection.turn( dir );
				curs.textBold.turn(bold, fBoldWidth);

		    	boolean whiteFlag = bright==100;
		    	colorExtension.selectPclColor( whiteFlag? colorExtension.whiteIndex : text.getColorNo(fCurrentPage));
			}

			public int getPhaseCount() {
				return 1;
			}

			public int getShiftX(int phase) {
				return 0;
			}

			public int getShiftY(int phase) {
				return 0;
			}
		}

	}

	/**
	 * Holds resolution-derived values and line settings read once from the driver properties, and
	 * converts between units for the rest of the driver.
	 */
	static public class PCL5Header {

		public final int Y4oo  = 400;
		public final double Y4ooD  = 400.0;

		public double imageCompressThresholdRate = 0.9;

		/**
		 * Dash proportions for line kinds 1 to 5, scaled by lineDashRate into the image-drawing
		 * dash arrays.
		 */
		private final double[][]lineDashBaseTable = {
			{0.5,0.5},
			{0.7,0.3},
			{0.5,0.5},
			{0.7,0.1,0.1,0.1},
			{0.5,0.1,0.1,0.1,0.1,0.1},
		};

		public int     lineCap = 1;
		public int     lineJoin = 2;
		public int     miterValue = 5;

		public double[]	lineDashRate = {1,5,5,10,10};
		public float[][] lineDash_ImageDraw;

		public int resolution;
		public double ratio; //300dpiに対する解像度の比

		public boolean useCompress = true;

		/**
		 * Starts equal to resolution in loadProperty and sets the image metrics ratio.
		 */
		public int imageDrawResolution	= -1;

		private DriverProperties props;

		public PCL5Header(DriverProperties props){
			this.props = props;
			loadProperty();
		}

		private void loadProperty(){
			resolution        = props.getResolution();
			ratio             = resolution / 300.0;

			imageDrawResolution   = resolution;

		    useCompress       = props.getProperty("UseCompress",		useCompress);

		    // MiterValue is clamped to 1 through 32767.
		    miterValue        = minMax(props.getProperty("MiterValue",	miterValue), 1, 32767);

			int tmpLineCap    = props.getProperty("LineCap",			lineCap);
			// A configured -1 means cap 1 and, for LineJoin, join 0.
			lineCap = (tmpLineCap==-1)?1:tmpLineCap;

			int tmpLineJoin   = props.getProperty("LineJoin",			lineJoin);
			lineJoin = (tmpLineJoin==-1)?0:tmpLineJoin;

			for(int i=0;i<5;i++){
				lineDashRate[i] = props.getProperty("LineDashRate"+(i+1), lineDashRate[i]);
			}

			//線種1～5のイメージ描画用dash配列
			lineDash_ImageDraw = new float[6][];

			// Each entry is proportion times rate times 400 / 25.4; example: kind 2 at rate 5
			// gives about 55.12 and 23.62. Index 0 stays null.
			for(int i=0; i<5; ++i){
				double[] table    = lineDashBaseTable[i];
				double   rate     = lineDashRate[i];
				float[]  tmpArray = new float[table.length];
				lineDash_ImageDraw[i+1] = tmpArray;
				for(int j=0; j<table.length; ++j)
					tmpArray[j] = (float)(table[j] * rate * Y4oo / 25.4);
			}
		}

		private static int minMax(int aValue, int aMin, int aMax) {
			// Example: minMax(0, 1, 32767) gives 1 and minMax(40000, 1, 32767) gives 32767.
			return Math.min(aMax, Math.max(aMin, aValue));
		}

		public double getMetricsRatio(boolean forIMGDraw) {
			// Example: 600 dpi gives 1.5 for image drawing; text drawing always gets 0.54.
			double ratio = (imageDrawResolution / Y4ooD);
			return forIMGDraw ? ratio : 0.54;
		}

		public int convertDpi(int aSrc) {
			return UnitConverter.convertDpi( aSrc, Y4oo, resolution );
		}

		public double pointToDot(double aSourceVal) {
			// Example: 12 points at 600 dpi gives 100 dots.
			return resolution * aSourceVal / 72.;
		}

		public double mmToDot(double mm) {
			// Example: 25.4 mm gives exactly resolution dots.
			return mm * resolution / 25.4;
		}

	}

	/**
	 * Groups the printer settings, each bound in initialize to the driver method named in its
	 * constructor; initialize must precede any turn, and initSwitch resets all of them at each
	 * page start.
	 */
	public static class Switches {

		public PCL5NormalSwitch lineCap;
		public PCL5NormalSwitch lineKind;
		public PCL5NormalSwitch lineWidth;
		public PCL5JointSwitch  boxPaint;

		public PCL5JointSwitch  textBold;
		public PCL5NormalSwitch textItalic;
		public PCL5NormalSwitch textRoll;
		public PCL5NormalSwitch textDirection;
		public PCL5JointSwitch  textSize;
		public PCL5NormalSwitch symbolSet;
		public PCL5NormalSwitch textPitch;
		public PCL5NormalSwitch textSpacing;
		public PCL5NormalSwitch charType;

		/**
		 * These five are only reached from the colour, image and normalize code of this file.
		 */
		private PCL5NormalSwitch color;
		private PCL5NormalSwitch pen;

		private PCL5NormalSwitch patternTransparencyMode;
		private PCL5NormalSwitch sourceTransparencyMode;
		private PCL5NormalSwitch currentPattern;
		private PCL5NormalSwitch transparencyMode;
		private PCL5NormalSwitch rop;

		public void initialize(PCL5Driver driver){

			lineCap = new PCL5NormalSwitch(driver, "setLineCap");
			lineKind  = new PCL5NormalSwitch(driver, "setLineType");
			lineWidth = new PCL5NormalSwitch(driver, "setLineWidth");
			boxPaint = new PCL5JointSwitch(driver, "setDrawPattern");

			textItalic = new PCL5NormalSwitch(driver, "setTextItalic");
			textRoll = new PCL5NormalSwitch(driver, "setCharRotation");
			textBold = new PCL5JointSwitch(driver, "setTextBold");
			textDirection = new PCL5NormalSwitch(driver, "setTextDirection");
			textSize = new PCL5JointSwitch(driver, "setTextSize");
			textPitch = new PCL5NormalSwitch(driver, "setTextPitch");
			textSpacing = new PCL5NormalSwitch(driver, "setTextSpacing");
			charType = new PCL5NormalSwitch(driver, "selectTypeface");

			symbolSet = new PCL5NormalSwitch(driver, "setSymbolSet");

			color = new PCL5NormalSwitch(driver, "selectColor");
			pen = new PCL5NormalSwitch(driver, "selectPen");

			patternTransparencyMode = new PCL5NormalSwitch(driver, "setPatternTransparencyMode");
			sourceTransparencyMode = new PCL5NormalSwitch(driver, "setSourceTransparencyMode");
			currentPattern = new PCL5NormalSwitch(driver, "selectCurrentPattern");
			transparencyMode = new PCL5NormalSwitch(driver, "setTransparencyMode");
			rop = new PCL5NormalSwitch(driver, "setRop");
		}

		public void initSwitch(){
			lineCap.init();
			lineKind.init();
			lineWidth.init();
			boxPaint.init();

			textBold.init();
			textItalic.init();
			textRoll.init();
			textDirection.init();
			textSize.init();
			symbolSet.init();
			textPitch.init();
			textSpacing.init();
			charType.init();

			color.init();
			pen.init();

			patternTransparencyMode.init();
			sourceTransparencyMode.init();
			currentPattern.init();
			transparencyMode.init();
			rop.init();
		}

		public void normalizeForImage(){
			// Raster images are sent with character roll 0.
			textRoll.turn(0);
		}

		public void normalizeForText(){
			// Text and vector drawing both reset rop to 0xfc; text also clears source
			// transparency.
			sourceTransparencyMode.turn(0);
			rop.turn(0xfc);
		}

		public void normalizeForHPGL(){
			rop.turn(0xfc);
		}

	}

	interface TextDrawer {
		/**
		 * Lays out the whole string for one phase, using the coordinator's offsets for that phase.
		 */
		void layout(int phase, TextDrawingCoordinator c, PCL5 d);
	}

	interface TextDrawingCoordinator {
		/**
		 * draw calls setAttribute for phases 0 to getPhaseCount() - 1, each followed by a layout
		 * that reads getShiftX and getShiftY for the same phase.
		 */
		void setAttribute(int phase);

		int getShiftX(int phase);

		int getShiftY(int phase);

		int getPhaseCount();
	}

}
