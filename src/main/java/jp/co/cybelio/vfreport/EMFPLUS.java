/*
 * Converts report pages into a spooled EMF+ metafile stream, one record set per page, framed by
 * document and page header records. initPrinter reads the driver properties. startDocument then
 * creates the EmfPlusManager fMgr that every later call depends on, wires it to the spooler
 * through EMFPLUSOutputStream and writes the document header. Each page runs pageOutStart, then
 * pageLayerOut for each layer, then pageOutEnd. pageOutStart writes the page and metafile headers,
 * the initial state records and two shared string formats. pageLayerOut draws each element kind in
 * a fixed order. pageOutEnd appends the end-of-file records, spools the page and resets the
 * manager. Every drawing step issues an object id, adds the object record, adds draw records that
 * refer to that id and then releases the id; fMatrix, fPalette and fHighlightFgColor are shared
 * state that these steps reconfigure call by call.
 */
package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Set;

import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicCompPolygon;
import jp.co.cybelio.component.BasicCompSpline;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.graphics.EMFPLUSGraphics;
import jp.co.cybelio.graphics.GraphicDefinition;
import jp.co.cybelio.graphics.ResolutionAdaptor4ClusteredString;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.graphics.emfplus.EmfPlusManager;
import jp.co.cybelio.graphics.emfplus.Shadow4Emfplus;
import jp.co.cybelio.graphics.emfplus.object.StructureObject;
import jp.co.cybelio.graphics.emfplus.object.TransformMatrix;
import jp.co.cybelio.graphics.emfplus.object.brush.BrushObj;
import jp.co.cybelio.graphics.emfplus.object.brush.HatchBrushData;
import jp.co.cybelio.graphics.emfplus.object.brush.SolidBrushData;
import jp.co.cybelio.graphics.emfplus.object.image.BitmapData;
import jp.co.cybelio.graphics.emfplus.object.image.CompressedImageData;
import jp.co.cybelio.graphics.emfplus.object.image.ImageObj;
import jp.co.cybelio.graphics.emfplus.object.image.Palette4MonochromeBmp;
import jp.co.cybelio.graphics.emfplus.object.path.PathObj;
import jp.co.cybelio.graphics.emfplus.object.pen.PenData;
import jp.co.cybelio.graphics.emfplus.object.pen.PenObj;
import jp.co.cybelio.graphics.emfplus.object.pen.PenOptionalData;
import jp.co.cybelio.graphics.emfplus.object.string.FontObj;
import jp.co.cybelio.graphics.emfplus.object.string.StringFormatObj;
import jp.co.cybelio.graphics.emfplus.record.DrawDriverStringRec;
import jp.co.cybelio.graphics.emfplus.record.DrawImageRec;
import jp.co.cybelio.graphics.emfplus.record.DrawLinesRec;
import jp.co.cybelio.graphics.emfplus.record.DrawPathRec;
import jp.co.cybelio.graphics.emfplus.record.DrawStringRec;
import jp.co.cybelio.graphics.emfplus.record.EmfCommentRec;
import jp.co.cybelio.graphics.emfplus.record.EmfEndOfFileRec;
import jp.co.cybelio.graphics.emfplus.record.EmfHeaderRec;
import jp.co.cybelio.graphics.emfplus.record.EmfPlusEndOfFileRec;
import jp.co.cybelio.graphics.emfplus.record.EmfPlusHeaderRec;
import jp.co.cybelio.graphics.emfplus.record.FillPathRec;
import jp.co.cybelio.graphics.emfplus.record.ResetWorldTransformRec;
import jp.co.cybelio.graphics.emfplus.record.SetAntiAliasModeRec;
import jp.co.cybelio.graphics.emfplus.record.SetInterpolationModeRec;
import jp.co.cybelio.graphics.emfplus.record.SetPageTransformRec;
import jp.co.cybelio.graphics.emfplus.record.SetPixelOffsetModeRec;
import jp.co.cybelio.graphics.emfplus.record.SetTextRenderingHintRec;
import jp.co.cybelio.graphics.emfplus.record.SetWorldTransformRec;
import jp.co.cybelio.graphics.emfplus.record.SvfFooterRec;
import jp.co.cybelio.graphics.emfplus.record.SvfHeaderRec;
import jp.co.cybelio.graphics.emfplus.record.SvfPageHeaderRec;
import jp.co.cybelio.graphics.emfplus.text.GokanText;
import jp.co.cybelio.graphics.emfplus.text.Params4TextRec;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.ThaiFormatConverter;

/**
 * Besides the inherited print-driver callbacks, it implements ChartDrawable: chart polygons and
 * arcs come in through drawPolygon and drawArc, and chart texts go to drawTextDummy.
 */
public final class EMFPLUS extends VfrPrintDriver implements ChartDrawable
{
    /**
     * Returned unchanged by getVersion.
     */
    public static final String cvsid = "$Revision: 8.4 $";

    /**
     * Returned by getName.
     */
    public static final String DRIVER_NAME = "EMFPLUS";

    private VfrSpooler fVfrSpooler = null;
    private DriverProperties fProps = null;
    /**
     * Created in startDocument and handed to fMgr, so every byte the manager writes reaches
     * fVfrSpooler through this stream.
     */
    private OutputStream fVfrSpoolerWrapper = null;

    private MainFormAccess fMainForm = null;
    private EMFPLUSDriver fEmfplusDriver;
	/**
	 * Created anew for each document in startDocument. It holds the current page's record list and
	 * the table of object ids in use, so drawing before startDocument would dereference null.
	 */
	private EmfPlusManager fMgr = null;

	/**
	 * Output dots per inch. Every coordinate, width and size asked of the data accessors is
	 * requested at this resolution, so it is the unit of all geometry written to the page.
	 */
	private int PropDriverResolution = 400;
	private String PropEMFPLUSHeaderText = null;
	private String PropEMFPLUSFileExt = null;
	private boolean PropOutputLookLikePdf;
	/**
	 * Only the X ratio feeds fPageScale, in initDerivedProperties, and only when
	 * PropOutputLookLikePdf is set.
	 */
	private float PropOutputRatioX;
	private float PropOutputRatioY;
	/**
	 * Given in micrometres and converted to pixels into fOutputOriginX/Y by initDerivedProperties.
	 */
	private int PropOutputOriginX;
	private int PropOutputOriginY;

	private boolean PropSwapWidthHeight;

	private boolean PropForcedDrawString = false;
	private boolean PropUseDesignFontName = false;
	private int PropSvfFileVer = 1;
	private boolean PropPadSvfHeaderFooter = true;
	private boolean PropUseLegacyEmfHeader;
	/**
	 * Static, so it is shared by all instances; each call of initProperties overwrites it for
	 * every driver in the process.
	 */
	public static boolean PropDebugMode = true;
	private boolean PropLineTileLikePDF = true;
    /**
     * Static like PropDebugMode. When true, drawVariablePitchText hands all work to GokanText and
     * skips the per-character code below it.
     */
    public static boolean PropExeNewTextMethod = true;
	private boolean PropDrawTextUsingPath = false;
    /**
     * The initialisers here are replaced in initProperties. The digit language defaults to
     * whatever language identifier was read, and both are written into every StringFormatObj this
     * class creates.
     */
    private int PropLanguageIdentifier = 0x0000;
    private int PropDigitLanguage = 0x0000;
    private boolean fNewRotateHankakuKana = false;
    private boolean fAdjustHanKana = false;
    /**
     * Driver resolution divided by the form's design resolution, set in formSetup; for example 400
     * over 200 gives 2.0. It scales thick pen widths, font sizes, outline offsets and the form's
     * adjust offsets.
     */
    private double fDpiRatio = 1.0;
    private int DesignerDpi = 400;
    /**
     * Filled lazily from the LinePattern1..5 properties by the first getDashedLineData call, then
     * reused for the rest of the run.
     */
    private float[][] fLineDashPatterns = null;
    private float fAdjustX = 0;
    private float fAdjustY = 0;
    /**
     * Pixel offsets added to every drawn coordinate. They stay 0 unless OutputLookLikePdf is set.
     */
    private int fOutputOriginX = 0;
    private int fOutputOriginY = 0;

	/**
	 * Written into each page's SetPageTransformRec; for example OutputRatioX 95 gives 0.95.
	 */
	private float fPageScale = 1.0f;
	/**
	 * One matrix shared by drawChar and drawString. Each character resets its angle, origin and
	 * scale before its SetWorldTransformRec is built, so the values never carry over between
	 * calls.
	 */
	private TransformMatrix fMatrix = new TransformMatrix();
	/**
	 * An identity transform, so generalPath2PathObj copies path coordinates unchanged.
	 */
	private AffineTransform fATF = new AffineTransform();
	/**
	 * Reused for every 1-bit bitmap; createDrawBitmapRec sets its colour right before building the
	 * palette data.
	 */
	private Palette4MonochromeBmp  fPalette = new Palette4MonochromeBmp();

	/**
	 * Recreated on every page by createStringFormatRec with the fixed ids 60 and 61. The vertical
	 * one is passed to GokanText.
	 */
	private StringFormatObj fHorizStrFormat;
	private StringFormatObj fVertStrFormat;

	private boolean fAdjustVerticalHankakuScale = false;

	public boolean adjustVerticalHankakuScale()
	{
		return fAdjustVerticalHankakuScale;
	}

	private GIDFontManager gidFontManager;
	public GIDFontManager getGidFontManager()
	{
		return gidFontManager;
	}

	private boolean fUseGIDFontsForIVSTextOnly;

	/**
	 * Decides whether text goes out as glyph-id records. It returns false when no GID fonts are
	 * configured or none is mapped for this design/mapped font pair, and true for any text when
	 * the IVS-only restriction is off. With the restriction on, it returns true only if the text
	 * contains a variation selector. For example, with one mapped GID font and the default
	 * UseGIDFontsForIVSTextOnly=true, plain text gives false and text with a selector gives true.
	 */
	public boolean tryDrawTextWithGIDFonts(String text, String designFontName, String mappedFontName)
	{
		if (gidFontManager.gidFontsSize() == 0) {
			return false;
		}

		if (!gidFontManager.existFor(designFontName, mappedFontName)) {
			return false;
		}

		if (!fUseGIDFontsForIVSTextOnly) {
			return true;
		}

		if (GIDFontManager.containVariationSelector(text)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Holds an "r,g,b" string only while drawField runs the inherited field drawing. While it is
	 * set, createDrawBitmapRec colours bitmap pixels with it instead of the colour passed in.
	 */
	private String fHighlightFgColor;

    /**
     * Properties are read first because the spool file extension comes from them. EMFPLUSDriver is
     * built last with this driver, after all settings are in place.
     */
    public void initPrinter(VfrSpooler spooler, DriverProperties props)
	throws Exception
    {
        fProps = props;
        initProperties();

        fVfrSpooler = spooler;
        fVfrSpooler.setSpoolFileExt(PropEMFPLUSFileExt);

        fEmfplusDriver = new EMFPLUSDriver(this);
    }


    /**
     * Order matters: the DigitLanguage default is the language identifier read just before it, and
     * initDerivedProperties runs last because it derives values from the look-like-PDF settings
     * read here.
     */
    private void initProperties() {
    	PropDriverResolution = fProps.getProperty( "Resolution", PropDriverResolution);
    	PropEMFPLUSHeaderText = fProps.getProperty( "EMFPLUSHeaderText", "#SVF_EMF_PLUS#");
    	PropEMFPLUSFileExt = fProps.getProperty("EMFPLUSFileExt", "emfp");
    	PropOutputLookLikePdf = fProps.getProperty("OutputLookLikePdf", false);
    	PropOutputOriginX = fProps.getProperty("OutputOriginX", 0);
    	PropOutputOriginY = fProps.getProperty("OutputOriginY", 0);
    	PropOutputRatioX = (float)fProps.getProperty("OutputRatioX", 95.0d);
    	PropOutputRatioY = (float)fProps.getProperty("OutputRatioY", 95.0d);

    	PropSwapWidthHeight = fProps.getProperty("FreeSize.SwapWidthHeight", true);

    	PropForcedDrawString = fProps.getProperty("ForcedDrawString", false);

    	PropUseDesignFontName = fProps.getProperty("UseDesignFontName", true);

    	PropDebugMode = fProps.getProperty("DebugMode", false);
    	PropPadSvfHeaderFooter = fProps.getProperty("PadSvfHeaderFooter", true);
    	PropSvfFileVer = fProps.getProperty("SvfFileVersion", 1);
    	PropUseLegacyEmfHeader = fProps.getProperty("UseLegacyEmfHeader", false);
    	PropLineTileLikePDF = fProps.getProperty("LineTileLikePDF", true);
        PropExeNewTextMethod = fProps.getProperty("ExeNewTextMethod", true);
		PropDrawTextUsingPath = fProps.getProperty("DrawTextUsingPath", false);
		PropLanguageIdentifier = fProps.getProperty("LanguageIdentifier", 0x0411);
		PropDigitLanguage = fProps.getProperty("DigitLanguage", PropLanguageIdentifier);
		fNewRotateHankakuKana = false;
		// Only the value 1 turns the newer half-width kana rotation on; any other value leaves it
		// off.
		if(fProps.getProperty("EmfNewRotate2", 0) == 1){
			fNewRotateHankakuKana = true;
		}
		fAdjustHanKana = fProps.getProperty("AdjustHankana", true);
		fUseGIDFontsForIVSTextOnly = fProps.getProperty("UseGIDFontsForIVSTextOnly", true);
		// An empty GIDFonts property is the default, and tryDrawTextWithGIDFonts then finds no GID
		// fonts.
		gidFontManager = new GIDFontManager(fProps.getProperty("GIDFonts", ""));
		fAdjustVerticalHankakuScale = fProps.getProperty("AdjustVerticalHankakuScale", false);
    	initDerivedProperties();
    }

    /**
     * With OutputLookLikePdf=false the scale stays 1.0 and the origins stay 0. Otherwise
     * OutputRatioX 95 gives a scale of 0.95, and an origin of 5000 micrometres at 400 dpi becomes
     * 5000/25400*400 = 78 pixels after truncation.
     */
    private void initDerivedProperties() {
		if (PropOutputLookLikePdf) {
			fPageScale = PropOutputRatioX / 100.0f;
			fOutputOriginX = mmm2Pixel(PropOutputOriginX);
			fOutputOriginY = mmm2Pixel(PropOutputOriginY);
		}

    }

    /**
     * Only "ENABLEPREVIEW" with exactly one argument has an effect, setting the spooler's preview
     * value; a non-numeric argument throws NumberFormatException. Every other command is ignored,
     * and the result is 0 in all cases.
     */
    public int comout( String command, String[] parameters)
    {
    	if( isNullOutput() || parameters == null || parameters.length == 0)
    		return 0;
    	if( parameters[0].equals( "ENABLEPREVIEW")	&& parameters.length == 2){
    		fVfrSpooler.setPAPreview(Integer.parseInt( parameters[ 1]));
    	}
    	return 0;
    }

    public void startDocument() {
    	// Prints the current method's stack frame as a call trace; the same idiom recurs
    	// throughout this class.
    	if(PropDebugMode) System.out.println(new Exception().getStackTrace()[0]);

        fVfrSpoolerWrapper = new EMFPLUSOutputStream(fVfrSpooler);
        // A fresh manager per document, so object ids and records from an earlier document don't
        // carry over.
        fMgr = new EmfPlusManager();
        fMgr.setPadSvfHeaderFooter(PropPadSvfHeaderFooter);
        fMgr.setVfrSpooler(fVfrSpoolerWrapper);

        fMgr.setSvfHeader(new SvfHeaderRec(PropUseLegacyEmfHeader, PropEMFPLUSHeaderText));
        // A failed header write is only logged, so the document continues and its later records
        // are still spooled.
        try {
        	fMgr.writeSvfHeader();
        } catch (IOException e) {
			warningPrint(e);
		}
    }

    public boolean getForcedDrawString()
    {
        return PropForcedDrawString;
    }

    public boolean getUseDesignFontName()
    {
        return PropUseDesignFontName;
    }

	public boolean isLineTileLikePDF() {
		return PropLineTileLikePDF;
	}

	public boolean isDrawTextUsingPath() {
		return PropDrawTextUsingPath;
	}

	public StringFormatObj getHorizStringFormat()
	{
		return fHorizStrFormat;
	}

	public int getLanguageIdentifier(){
		return PropLanguageIdentifier;
	}

	public int getDigitLanguage(){
		return PropDigitLanguage;
	}

	public boolean getNewRotate(){
		return fNewRotateHankakuKana;
	}
	public boolean getAdjHanKana(){
		return fAdjustHanKana;
	}

    public void startJob() {
    	if(PropDebugMode) System.out.println(new Exception().getStackTrace()[0]);
    }

    /**
     * The design resolution comes from the form. For example, a 400 dpi driver with a 200 dpi form
     * gives fDpiRatio 2.0, and a main-form adjust of 10 becomes fAdjustX 20.
     */
    protected void formSetup() {
    	if(PropDebugMode) System.out.println(new Exception().getStackTrace()[0]);

		DesignerDpi = fForm.getResolution();
		fDpiRatio = (float)(PropDriverResolution/(double)DesignerDpi);

		fMainForm = fForm.getMainForm();
		fAdjustX = (float)(fMainForm.getAdjustX() * fDpiRatio);
		fAdjustY = (float)(fMainForm.getAdjustY() * fDpiRatio);
    }

    /**
     * Pixels per typographic point at the driver resolution, with 72 points to the inch; at 400
     * dpi this is about 5.56.
     */
    public double getPointRatioForText() {
    	return (PropDriverResolution / (double)72.0f);
    }

    public double getMetricsRatioForText() {
    	return (fDpiRatio);
    }

    boolean canPrintGraphics() {
        return true;
    }

    public boolean canReadFreeResolution() {
    	return true;
    }

    protected boolean canPrintFreeSizePaper() {
        return true;
    }

    protected boolean canRegister(LineDataAccess line) {
        return false;
    }

    protected boolean canRegister(BoxDataAccess box) {
        return false;
    }

    protected boolean canRegister(TextDataAccess text) {
        return false;
    }

    public String getName() {
        return DRIVER_NAME;
    }

    public int getResolution() {
        return PropDriverResolution;
    }

    public String getVersion() {
        return cvsid;
    }

    /**
     * The SVF page header is built first because the EMF header takes its paper width and height.
     * The EMF+ header and state records follow. createStringFormatRec runs last so the two shared
     * string formats exist before any text record on the page. Interpolation mode 2 set here is
     * the value drawBarcodesEnd restores.
     */
    protected void pageOutStart() {
    	if(PropDebugMode) System.out.println(new Exception().getStackTrace()[0]);

		SvfPageHeaderRec svfPageRec = createSvfPageHeader();
		fMgr.setSvfPageHeader(svfPageRec);
		EmfHeaderRec emfHeaderRec = createEmfHeader(svfPageRec.getPaperWidth(), svfPageRec.getPaperHeight());
		fMgr.setEmfHeader(emfHeaderRec);

		fMgr.setEmfComment(new EmfCommentRec());
		fMgr.addEmfplusRec(new EmfPlusHeaderRec(PropDriverResolution));
		fMgr.addEmfplusRec(new SetAntiAliasModeRec());
		fMgr.addEmfplusRec(new SetTextRenderingHintRec());
		fMgr.addEmfplusRec(new SetPixelOffsetModeRec());
		fMgr.addEmfplusRec(new SetInterpolationModeRec(2));
		fMgr.addEmfplusRec(new SetPageTransformRec(fPageScale));

		createStringFormatRec();
    }

    public void endJob() {
    	if(PropDebugMode) System.out.println(new Exception().getStackTrace()[0]);
    	return;
    }

    /**
     * The footer carries the main form's print count. Spooling errors are logged rather than
     * thrown.
     */
    public void endDocument() {
    	if(PropDebugMode) System.out.println(new Exception().getStackTrace()[0]);

    	int printCnt = fForm.getMainForm().getPrintCnt();
    	SvfFooterRec svfFooterRec = new SvfFooterRec(printCnt, this.PropUseLegacyEmfHeader);
    	fMgr.setSvfFooter(svfFooterRec);

    	try {
			fMgr.spoolSvfDocFooter();

		} catch (Exception e) {
			warningPrint(e);
		}
    }

    public void quitPrinter() {
    	return;
    }

    /**
     * Paper size in millimetres comes from the form for the current size and direction. Bounds and
     * device use pixels at the driver resolution, and the frame uses hundredths of a millimetre.
     * For example, 210 mm at 400 dpi gives 3307 pixels; the millimetres are cast to int before the
     * multiply by 100, so 215.9 mm becomes a frame of 21500.
     */
    private EmfHeaderRec createEmfHeader(final int width, final int height)
    {
    	double paperWidth = fForm.getPaperSize( fMainForm.getSize(), fMainForm.getDir()).getWidth();
    	double paperHeight = fForm.getPaperSize( fMainForm.getSize(), fMainForm.getDir()).getHeight();

   		int deviceX = mm2Pixel(paperWidth);
   		int deviceY = mm2Pixel(paperHeight);

   		EmfHeaderRec emfHeaderRec = new EmfHeaderRec();
   		emfHeaderRec.setBounds16( new int[]{0, 0, deviceX, deviceY});
   		emfHeaderRec.setFrame16( new int[]{0, 0, (int)paperWidth * 100, (int)paperHeight * 100});
   		emfHeaderRec.setDevice( new int[]{deviceX, deviceY});
   		emfHeaderRec.setMillimeters( new int[]{(int)paperWidth, (int)paperHeight});
   		emfHeaderRec.setMicrometersX4Ext2( width);
   		emfHeaderRec.setMicrometersY4Ext2( height);

    	return emfHeaderRec;
    }

    private SvfPageHeaderRec createSvfPageHeader()
    {
    	// { size code, width, height } in micrometers
    	int[] A0 = { 0, 100000, 148000};
    	int[] A1 = { 1, 148500, 210000};
    	int[] A2 = { 2, 210000, 297000};
    	int[] A3 = { 3, 297000, 420000};
    	int[] B4 = { 4, 182000, 257000};
    	int[] B5 = { 5, 257000, 364000};
    	int[] LETTER = { 6, 215000, 279400};
    	int[] LEDGER = { 7, 381000, 279400};
    	int[] LEGAL = { 8, 381000, 279400};

    	// Picks width and height in micrometres from the row matching the size code. Size 7
    	// derives them from the continuous-paper values, size 8 from the free size, and any
    	// unlisted code uses the A2 row.
    	int size = fMainForm.getSize();
    	int dir = fMainForm.getDir();
    	int renWidth = fMainForm.getRenWidth();
    	int renLength = fMainForm.getRenLength();
    	int mini = fMainForm.getMini();
    	int tray = fMainForm.getTray();
    	int duplex = fMainForm.getDuplexMode();
    	int duplexMargin = fMainForm.getDuplexMargin();
    	int outputBin = fMainForm.getOutputBin();
    	int staple = fMainForm.getStaple();
    	int sort = fMainForm.getSort();
    	int punch = fMainForm.getPunch();

    	// wno and hno are column indexes into a size row. Direction 1 swaps them, so the width is
    	// read from the height column.
    	int wno = 1;
    	int hno = 2;
    	if (dir == 1)
    	{
    		wno = 2;
    		hno = 1;
    	}

    	int width = 0;
    	int height = 0;

    	switch (size) {
    		case 0:
    			width = A0[wno];
    			height = A0[hno];
    			break;
    		case 1:
    			width = A1[wno];
    			height = A1[hno];
    			break;
    		case 2:
    			width = A2[wno];
    			height = A2[hno];
    			break;
    		case 3:
    			width = A3[wno];
    			height = A3[hno];
    			break;
    		case 4:
    			width = B4[wno];
    			height = B4[hno];
    			break;
    		case 5:
    			width = B5[wno];
    			height = B5[hno];
    			break;
    		case 6:
    			width = LETTER[wno];
    			height = LETTER[hno];
    			break;
    		case 7:
    			// renWidth*100 turns 2000 into 200000. renLength is scaled by the constant and
    			// 10000, then truncated to int.
    			width = renWidth * 100;
    			height = (int)(renLength * 0.42333333333333334 * 10000);
    			break;
    		case 8:
    			// Free size in millimetres times 1000 gives micrometres, so 100.5 becomes 100500.
    			// The continuous-paper fields are overwritten with these dimensions too.
    			width = (int)(fMainForm.getFreeWidthD() * 1000.0);
    			height = (int)(fMainForm.getFreeHeightD() * 1000.0);
    			// With direction 1 and FreeSize.SwapWidthHeight (the default), the page header's
    			// continuous width and length are swapped relative to width and height.
    			if ((dir == 1) && PropSwapWidthHeight) {
    				renWidth = height;
    				renLength = width;
    			} else {
    				renWidth = width;
    				renLength = height;
    			}
    			break;
    		default:
    			width = A2[wno];
    			height = A2[hno];
    			break;
    	}

    	SvfPageHeaderRec svfPageHeaderRec = new SvfPageHeaderRec(
    			PropSvfFileVer,
    			PropDriverResolution,
                size,
                width,
                height,
                dir,
                mini,
                tray,
                duplex,
                duplexMargin,
                outputBin,
                staple,
                sort,
                punch,
                renWidth,
                renLength);

    	return svfPageHeaderRec;
    }

    /**
     * Records are appended in this order, so later kinds are drawn over earlier ones: boxes
     * lowest, graphic objects on top. An exception in any pass skips the remaining passes of this
     * layer and is only logged.
     */
    protected void pageLayerOut(int layer) {
    	if(PropDebugMode) System.out.println(new Exception().getStackTrace()[0]);

		try
		{

			drawBoxes();
	       	drawLines();
			drawFields();
			drawBarcodes();
			drawBitmaps();
			drawCharts();
			drawTexts();
			drawGraphicObjects(layer, false);

	   	} catch ( Exception e) {
	   		warningPrint(e);
		}
    }

    protected void pageOutEnd() {
    	if(PropDebugMode) System.out.println(new Exception().getStackTrace()[0]);

    	// The end-of-file records must be in place before spoolPage writes the page.
    	fMgr.addEmfplusRec(new EmfPlusEndOfFileRec());
		fMgr.setEmfEndOfFile(new EmfEndOfFileRec());
		try
		{
			fMgr.spoolPage();

		} catch ( Exception e){
			warningPrint(e);
		}

		// Runs even when spooling failed, so the next page starts from an empty record list.
		fMgr.reSetPage();
		if (PropDebugMode)
		{
			checkObjectIdTable();
		}
    }

    /**
     * Debug aid: prints each object id still registered after a page, since each draw step should
     * have released what it issued.
     */
    private void checkObjectIdTable()
    {
    	HashMap idTable = fMgr.getObjIdTable();
		if (idTable.size() == 0)
		{
			return;
		}

		System.out.println("========= Object Ids are being leaked");
		Set keys = idTable.keySet();
		for (int i = 0; i < keys.size(); i++) {
			System.out.println(keys.toArray()[i]);
		}
    }

    /**
     * Pen object, then line record, then release: the release lets the id be reused right away,
     * because the draw record has already captured it.
     */
    protected void drawLine( final LineDataAccess line)
    {
		float startX = line.getStartX(PropDriverResolution) + fOutputOriginX;
		float startY = line.getStartY(PropDriverResolution) + fOutputOriginY;
		float endX = line.getEndX(PropDriverResolution) + fOutputOriginX;
		float endY = line.getEndY(PropDriverResolution) + fOutputOriginY;
		int red = line.getColor(fCurrentPage).getRed();
		int green = line.getColor(fCurrentPage).getGreen();
		int blue = line.getColor(fCurrentPage).getBlue();
		int width = line.getWidth(PropDriverResolution);
		// The line's thick kind decides in createPenData whether the width is scaled by fDpiRatio.
		PenData penData = createPenData(width, line.getKind(), line.getThickKind());
		PenObj penObj = new PenObj(penData, new BrushObj( new SolidBrushData( red, green, blue)), fMgr.issueObjID());
		fMgr.addEmfplusRec(penObj);
		fMgr.addEmfplusRec(new DrawLinesRec(penObj.objId(), startX, startY, endX, endY));
		fMgr.delObjID(penObj.objId());
    }

	/**
	 * When a highlight colour is set, a filled rectangle grows the bitmap's area by
	 * resolution/50.8 pixels on each side and is drawn before the image so it lies beneath it. At
	 * 400 dpi the delta is 7.87, so x shrinks by 7 after truncation and the width grows by 15.
	 */
	protected void drawBitmap(BmpDataAccess bitmap) {
		if (PropDebugMode) System.out.println(new Exception().getStackTrace()[0]);

		String globalName = getSearchPath(bitmap.getName());
		try {
			String bgColorText = bitmap.getHighlightBgColor();
			if (bgColorText != null) {
				int resolution = getResolution();
				int x0 = bitmap.getPosX(resolution);
				int y0 = bitmap.getPosY(resolution);
				int[] size = bitmap.getBitmapDimension(resolution);
				int width = size[0];
				int height = size[1];

				double highlightDelta = resolution * (1 / 50.8);

				int x = (int)(x0 - highlightDelta);
				int y = (int)(y0 - highlightDelta);
				int w = (int)(width + 2 * highlightDelta);
				int h = (int)(height + 2 * highlightDelta);

				drawFillRect(x, y, w, h, bgColorText, resolution);
			}

			float x = bitmap.getPosX( PropDriverResolution) + fOutputOriginX;
			float y = bitmap.getPosY( PropDriverResolution) + fOutputOriginY;

			float[] rect = {x, y, bitmap.getWidth( PropDriverResolution),
							bitmap.getHeight( PropDriverResolution)};

			// The element colour becomes the pixel colour for 1-bit BMP files in drawImageFile.
			PaletteColorRGBAccess pColor = bitmap.getColor(fCurrentPage);
			Color bgColor = new Color(pColor.getRed(), pColor.getGreen(), pColor.getBlue());
			drawImageFile(rect, globalName, bgColor);
        } catch ( Exception e) {
        	warningPrint(e);
        }
	}

	/**
	 * Loads the file twice: decoded, to get pixel size and bit depth, and raw, to test the format
	 * and embed the data. A 1-bit BMP is rebuilt as a bitmap record whose set pixels take bgColor;
	 * any other image is embedded as compressed image bytes. The source rectangle always covers
	 * the whole image.
	 */
	public void drawImageFile(float[] rect, String imagePath, Color bgColor)
	throws Exception
	{
		if (PropDebugMode) System.out.println(new Exception().getStackTrace()[0] + imagePath);

		BufferedImage bi = fEmfplusDriver.createBufImage(imagePath);
		byte[] bytes = fEmfplusDriver.getByteFromImage(imagePath);

		float[] srcRect = new float[] { 0 , 0 , bi.getWidth(), bi.getHeight() };

		int bitCount = (bi.getColorModel().getPixelSize());

		// Compares the first two bytes with the BMP signature "BM"; a file shorter than two bytes
		// throws.
		boolean isBMPFormat = (bytes[0] == 0x42 && bytes[1] == 0x4D );

		if (bitCount == 1 && isBMPFormat)
		{
			BitmapImage bmp = new BitmapImage(imagePath);
			byte[] dibBytes = bmp.get1bitImageBits(true, false, false);

			createDrawBitmapRec(srcRect, rect, dibBytes, bgColor);
		}
		else
		{
			createDrawImageRec(bytes, srcRect, rect);
		}
	}

	/**
	 * An empty or null name draws nothing. A 1-bit image is passed through
	 * convert2TransparentImage with the element colour and re-encoded as PNG; other images are
	 * embedded from their file bytes.
	 */
	@Deprecated
	public void drawImageFile(BmpDataAccess ba, String globalName) throws Exception
	{
		if(PropDebugMode) System.out.println( new Exception().getStackTrace()[0]);

    	if(globalName == null || globalName.equals(""))
    		return;

		BufferedImage bi = fEmfplusDriver.createBufImage(globalName);
		byte[] imgbytes = null;
		if (ba.getOriginalBitmapImage(globalName).getBitCount() == 1)
		{
			PaletteColorRGBAccess pColor = ba.getColor(fCurrentPage);
			BufferedImage tBi = fEmfplusDriver.convert2TransparentImage(pColor.getRed(), pColor.getGreen(), pColor.getBlue(),bi);
			imgbytes = fEmfplusDriver.createImageBytes( tBi, "png");
		}else{
			imgbytes = fEmfplusDriver.getByteFromImage(globalName);
		}

		float x = ba.getPosX( PropDriverResolution) + fOutputOriginX;
		float y = ba.getPosY( PropDriverResolution) + fOutputOriginY;

		float[] srcRect = { 0 , 0 , bi.getWidth(), bi.getHeight() };
    	float[] dstRect = new float[4];
    	dstRect[0] = x;
    	dstRect[1] = y;
    	dstRect[2] = ba.getWidth( PropDriverResolution);
    	dstRect[3] = ba.getHeight( PropDriverResolution);
    	createDrawImageRec( imgbytes, srcRect,  dstRect);
	}

    protected void drawBarcode(BarcodeDataAccess barcode) {
    	if(PropDebugMode) System.out.println( new Exception().getStackTrace()[0]);

    	// Barcode checking is turned off before the inherited drawing runs.
    	barcode.enableBarcodeCheck( false);

		// Same highlight rectangle as in drawBitmap: grown by resolution/50.8 pixels on each side
		// and drawn under the barcode.
		String bgColorText = barcode.getHighlightBgColor();
		if (bgColorText != null) {
			int resolution = getResolution();
			int x0 = barcode.getPosX(resolution);
			int y0 = barcode.getPosY(resolution);
			int[] size = barcode.getBarcodeDimension(resolution);
			int width = size[0];
			int height = size[1];

			double highlightDelta = resolution * (1 / 50.8);

			int x = (int)(x0 - highlightDelta);
			int y = (int)(y0 - highlightDelta);
			int w = (int)(width + 2 * highlightDelta);
			int h = (int)(height + 2 * highlightDelta);

			drawFillRect(x, y, w, h, bgColorText, resolution);
		}

		super.drawBarcode( barcode);
    }


    /**
     * Together with drawBarcodesEnd, this brackets the barcode pass. It switches interpolation to
     * mode 5 and then back to mode 2, the mode pageOutStart sets, so later images use the page's
     * mode again.
     */
    protected void drawBarcodesStart() {
    	if( PropDebugMode) System.out.println( new Exception().getStackTrace()[0]);

    	fMgr.addEmfplusRec(new SetInterpolationModeRec(5));
    }

    protected void drawBarcodesEnd() {
    	if( PropDebugMode) System.out.println( new Exception().getStackTrace()[0]);

    	fMgr.addEmfplusRec(new SetInterpolationModeRec(2));
    }

    /**
     * Errors are logged so one failing image does not stop the rest of the layer.
     */
    protected void drawBitmapImage( int x, int y, int foreColorIndex, int backColorIndex, BitmapImage image)
    {
    	if( PropDebugMode) System.out.println( new Exception().getStackTrace()[0]);

		try {
			drawBarcodeQRSoftFont( x, y, foreColorIndex, backColorIndex , image);
		} catch ( Exception e) {
			warningPrint( e);
		}
    }

    /**
     * The foreground palette entry colours the set pixels, and a negative index means black. The
     * destination is the image's own pixel size at the offset position, one output pixel per image
     * pixel.
     */
    private void drawBarcodeQRSoftFont(int x, int y, int foreColorIndex, int backColorIndex, BitmapImage imageQR) {
    	if( PropDebugMode) System.out.println( new Exception().getStackTrace()[0]);

		byte[] imgByte = imageQR.get1bitImageBits( true, false, false);
		int width = imageQR.getWidth();
		int height = imageQR.getHeight();

		Color rectColor = null;
		if (foreColorIndex >= 0) {
			PaletteColorRGBAccess paLightColor = fForm.getPaletteColorRGB(foreColorIndex);
			rectColor = new Color(paLightColor.getRed(), paLightColor.getGreen(), paLightColor.getBlue());
		}
		else {
			rectColor = Color.BLACK;
		}

		float[] srcRect = { 0 , 0 , width, height };
		float[] dstRect = { x + fOutputOriginX, y + fOutputOriginY, width, height };

		createDrawBitmapRec( srcRect, dstRect, imgByte, rectColor);
    }

	/**
	 * Wraps 1-bit pixel rows in a bitmap object with a monochrome palette, draws it over
	 * srcRect/dstRect and releases the object id.
	 */
	public void createDrawBitmapRec(float[] srcRect, float[] dstRect, byte[] bfData, Color pixelColor)
	{
		int w = (int) srcRect[2];
		int h = (int) srcRect[3];

		// bytes per line, padded to a multiple of 4
		int bpl = 0;
		// Rows are padded to whole 4-byte groups. Width 13 needs 2 bytes and pads to 4, width 32
		// needs exactly 4, and width 33 needs 5 and pads to 8.
		int byteOddLine = (w % 8 == 0) ? w/8 : (w/8+1);
		bpl = byteOddLine + (4-((byteOddLine)%4 == 0 ? 4 : (byteOddLine ) % 4));

		// A field highlight colour, set while drawField runs, overrides the pixel colour. The
		// "r,g,b" text must hold three integers, or parsing throws.
		if(this.fHighlightFgColor != null) {
			String[] fgTmp = this.fHighlightFgColor.split(",");
			int pcRed = Integer.parseInt(fgTmp[0]);
			int pcGreen = Integer.parseInt(fgTmp[1]);
			int pcBlue = Integer.parseInt(fgTmp[2]);
			fPalette.setBmpColor(pcRed, pcGreen, pcBlue);
		} else {
			fPalette.setBmpColor(pixelColor.getRed(), pixelColor.getGreen(), pixelColor.getBlue());
		}

		// The palette is built here, after its colour was set, so it reflects this bitmap's
		// colour.
		BitmapData spBitmap = new BitmapData(w, h, bpl, fPalette.buildData(), bfData);
		ImageObj image = new ImageObj(spBitmap, fMgr.issueObjID());
		fMgr.addEmfplusRec( image);

		// The manager's fDummyObj fills the second object reference of the draw record.
		DrawImageRec drawImage = new DrawImageRec(image.objId(), fMgr.fDummyObj, srcRect, dstRect);
		fMgr.addEmfplusRec( drawImage);
		fMgr.delObjID( image.objId());
	}


    protected void drawMonochromeImage( int x, int y, int width, int height,
        int foreColorIndex, int backColorIndex, byte[] imgByte)
    {
    	if( PropDebugMode) System.out.println( new Exception().getStackTrace()[0]);
    }


	/**
	 * Any ids still registered are cleared first. A fresh EMFPLUSGraphics bound to this driver
	 * gets the DPI ratio and the form adjust plus output origin as offsets, wrapped in
	 * ResolutionAdaptor4ClusteredString. The component built from the properties object (named
	 * barcode) paints through that adaptor. A ResetWorldTransformRec follows, so later records
	 * start without the transforms the component set.
	 */
	protected void drawGraphicObject( AbstractBasicProperties barcode) {
		if(PropDebugMode) System.out.println( new Exception().getStackTrace()[0]);

		resetObjectIdTable();

		barcode.printDriver = this;
		barcode.setPrintDriver(this);

		EMFPLUSGraphics gp = new EMFPLUSGraphics();
		gp.printDriver = this;
		gp.initStrokePattern(this);
		gp.setGraphics( this, getEncoding(), fDpiRatio, 0, 0,
				fAdjustX + fOutputOriginX, fAdjustY + fOutputOriginY,
				new Object(), new Object(),
				null, null, null,
				0, 0, 0);

		ResolutionAdaptor4ClusteredString adaptor = new ResolutionAdaptor4ClusteredString(gp);
		adaptor.setSpecialFlagForIVSPrinter();

		AbstractBasicComponent absCom = createGraphicsComponent(barcode);

		// instanceof is false for null, so the flag stays unset when component creation failed.
		if ((absCom instanceof BasicCompSpline) ||
				(absCom instanceof BasicCompPolygon))
		{
			gp.isSplineOrPolygon(true);
		}

		if (absCom != null)
		{
			absCom.setGraphicData();
			absCom.paint( adaptor);
		}

		fMgr.addEmfplusRec(new ResetWorldTransformRec());
	}

    /**
     * Clears the manager's id table when it is not empty, logging its contents in debug mode.
     */
    public void resetObjectIdTable() {

    	if (fMgr.getObjIdTable().size() == 0)
    		return;
    	if (PropDebugMode)
    		System.out.println("========= ObjId is being leaked ==== size" + fMgr.getObjIdTable() );
		fMgr.resetObjIdTable();
    }

    /**
     * Resolves the component class name from the properties and scans its public constructors for
     * one whose only parameter type is exactly AbstractBasicProperties; a constructor taking a
     * subtype does not match. It returns null when no constructor matches or when anything throws,
     * and the exception is logged.
     */
    private AbstractBasicComponent createGraphicsComponent(AbstractBasicProperties attr) {

    	AbstractBasicComponent absCompStrings = null;
    	String className = attr.getComponentClassName( attr.getName());
    	try {
    		Constructor cons[] = Class.forName(className).getConstructors();
    		Class clsHoge = Class.forName("jp.co.cybelio.component.AbstractBasicProperties");
    	    Object args[] = new Object[1];

    		for (int i = 0; i < cons.length; i++)
    		{
    			if (cons[i].getParameterTypes().length == 1) {
    				if (cons[i].getParameterTypes()[0].equals(clsHoge)) {
    					args[0] = attr;
    					absCompStrings = (AbstractBasicComponent)cons[i].newInstance(args);
    				}
    			}
    		}
    	} catch (Exception anExc) {
    		warningPrint(anExc);
    	}

		if( PropDebugMode) {
			System.out.println( "---------------------------------------" + absCompStrings);
		}

		return absCompStrings;
	}

    protected void drawField(TextFieldAccess field, int layer)
    {
    	// Resolves the field's text data for this layer and the current page at the driver
    	// resolution, then takes the text path below.
    	drawField( field.getTextData(layer, fCurrentPage, getResolution()));
    }

    protected void drawField(TextDataAccess text)
    {
		// The background rectangle is placed at the position plus the base offsets returned in
		// size[2] and size[3], and is drawn before the text so it lies beneath it.
		String bgColorText = text.getHighlightBgColor();
		if (bgColorText != null)
		{
			int resolution = getResolution();
			int x0 = text.getPosX(resolution);
			int y0 = text.getPosY(resolution);
			int[] size = text.getTextDimension(resolution, true);
			int width = size[0];
			int height = size[1];
			int baseX = size[2];
			int baseY = size[3];
			drawFillRectForText(text, x0 + baseX, y0 + baseY, width, height, bgColorText, resolution);
		}

		// The foreground colour is stored only around the inherited draw call and cleared
		// afterwards, so bitmap records made during that call use it and later elements don't.
		String fgColorText = text.getHighlightFgColor();
		if (fgColorText != null)
		{
			this.fHighlightFgColor = fgColorText;
		}

		super.drawField( text);

		if (fgColorText != null)
		{
			this.fHighlightFgColor = null;
		}
    }

    /**
     * Two passes: boxes without an outline first, then outlined boxes. An outline therefore can't
     * be covered by the fill of an unframed box later in the array; for boxes [A framed, B
     * unframed], B is drawn before A.
     */
    protected void drawBoxes( BoxDataAccess[] boxes)
    {
    	drawBoxesStart();

    	// unframed boxes first, framed boxes on top
    	for (int pass = 0; pass < 2; pass++) {
    		for (int i = 0; i < boxes.length; i++) {
    			BoxDataAccess boxData = boxes[i];
    			if ( (pass ==0 && boxData.getOutline() == 0) ||
    					(pass == 1 && boxData.getOutline() != 0)) {
    	    		drawBox( boxData);
    			}
    		}
    	}

    	drawBoxesEnd();
    }

    /**
     * Builds one path and references it from both the fill and the outline records. Fill comes
     * first so the outline stays on top, and the path id is released last because both records use
     * it. A zero radius gives a plain rectangle; otherwise createCornerRect shapes the corners.
     */
    protected void drawBox( BoxDataAccess box)
    {
		int x = box.getStartX( PropDriverResolution);
		int y = box.getStartY( PropDriverResolution);
		int w = box.getEndX( PropDriverResolution) - x;
		int h = box.getEndY( PropDriverResolution) - y;

    	int corner_d = box.getRadius( PropDriverResolution);

    	PathObj rpathObj;
    	if(corner_d != 0){
    		rpathObj = createCornerRect(x, y, w, h, box.getCornerKind(), box.getCorner(), corner_d);
    	}else{
        	rpathObj = new PathObj(fOutputOriginX, fOutputOriginY, fMgr.issueObjID());
    		rpathObj.moveTo(x, y);
    		rpathObj.lineTo(x + w, y);
    		rpathObj.lineTo(x + w, y + h);
    		rpathObj.lineTo(x, y + h);
    		rpathObj.closeSegment();
    	}
    	fMgr.addEmfplusRec(rpathObj);

		 if (box.getPaint() != 0) {
			BrushObj filledBrush = createBoxFillBrush(box);
			fMgr.addEmfplusRec(filledBrush);
			fMgr.addEmfplusRec(new FillPathRec(rpathObj.objId(), filledBrush.objId()));
			fMgr.delObjID(filledBrush.objId());
		 }

            if (box.getOutline() != 0) {
				int red = box.getLineColor(fCurrentPage).getRed();
				int green = box.getLineColor(fCurrentPage).getGreen();
				int blue = box.getLineColor(fCurrentPage).getBlue();
				int width = box.getWidth(PropDriverResolution);
				PenData penData = createPenData(width, box.getKind(), box.getThickKind());
				PenObj penObj = new PenObj(penData, new BrushObj( new SolidBrushData( red, green, blue)), fMgr.issueObjID());
				fMgr.addEmfplusRec(penObj);
				fMgr.addEmfplusRec(new DrawPathRec(rpathObj.objId(), penObj.objId()));
				fMgr.delObjID(penObj.objId());
			}
			fMgr.delObjID(rpathObj.objId());

    }

    /**
     * Chart texts are drawn in chart order by drawCharts, so nothing is drawn here.
     */
    public void drawTextDummy(TextDataAccess text)
    {
    }

    /**
     * A chart polygon: filled with its paint colour, framed with its line colour.
     */
    public void drawPolygon(PolygonDataAccess polygon)
    {
    	// Polygon points are converted at the driver resolution. The line width passes through
    	// unconverted, and drawChartShape always uses thick kind 1, so createPenData scales it by
    	// fDpiRatio.
    	int[] xs = polygon.getXpoints(PropDriverResolution);
    	int[] ys = polygon.getYpoints(PropDriverResolution);
    	drawChartShape(new java.awt.Polygon(xs, ys, xs.length), polygon.getPaint(), polygon.getPaintColor(fCurrentPage),
    			polygon.getOutline(), polygon.getLineColor(fCurrentPage), polygon.getWidth(), polygon.getType());
    }

    /**
     * A chart arc about its centre (width and height are the radii, angles in degrees); a fan is
     * closed to the centre.
     */
    public void drawArc(ArcDataAccess arc)
    {
    	// Width and height are radii, so the Arc2D bounding box starts one radius left of and
    	// above the centre. A centre of (100,100) with rx 30 gives x 70 and width 60.
    	int rx = arc.getWidth(PropDriverResolution);
    	int ry = arc.getHeight(PropDriverResolution);
    	java.awt.geom.Arc2D shape = new java.awt.geom.Arc2D.Float(arc.getCenterX(PropDriverResolution) - rx,
    			arc.getCenterY(PropDriverResolution) - ry, 2 * rx, 2 * ry, arc.getStartAngle(), arc.getArcAngle(),
    			arc.getKind() == ArcDataAccess.FAN ? java.awt.geom.Arc2D.PIE : java.awt.geom.Arc2D.OPEN);
    	drawChartShape(shape, arc.getPaint(), arc.getPaintColor(fCurrentPage), arc.getOutline(), arc.getLineColor(fCurrentPage),
    			arc.getLineWidth(), arc.getLineType());
    }

    /**
     * Converts any Java2D shape into a path object. The shape is filled when paint is nonzero and
     * stroked when outline is nonzero, each with its own short-lived object id, and the path id is
     * released after both.
     */
    private void drawChartShape(Shape shape, int paint, PaletteColorRGBAccess paintColor, int outline,
    		PaletteColorRGBAccess lineColor, int width, int lineKind)
    {
    	PathObj pathObj = new PathObj(fOutputOriginX, fOutputOriginY, fMgr.issueObjID());
    	generalPath2PathObj(new GeneralPath(shape), pathObj);
    	fMgr.addEmfplusRec(pathObj);
    	if (paint != 0) {
    		BrushObj brush = new BrushObj(new SolidBrushData(paintColor.getRed(), paintColor.getGreen(), paintColor.getBlue()), fMgr.issueObjID());
    		fMgr.addEmfplusRec(brush);
    		fMgr.addEmfplusRec(new FillPathRec(pathObj.objId(), brush.objId()));
    		fMgr.delObjID(brush.objId());
    	}
    	if (outline != 0) {
    		PenObj penObj = new PenObj(createPenData(width, lineKind, 1),
    				new BrushObj(new SolidBrushData(lineColor.getRed(), lineColor.getGreen(), lineColor.getBlue())), fMgr.issueObjID());
    		fMgr.addEmfplusRec(penObj);
    		fMgr.addEmfplusRec(new DrawPathRec(pathObj.objId(), penObj.objId()));
    		fMgr.delObjID(penObj.objId());
    	}
    	fMgr.delObjID(pathObj.objId());
    }

    /**
     * x2 and y2 are width and height. The path runs clockwise from the left edge just below the
     * top-left corner. Bits 1, 2, 8 and 4 of cornerFlags select the top-left, top-right,
     * bottom-right and bottom-left corners. A set bit cuts that corner with a Bezier arc (kind 0)
     * or a straight line (any other kind); a clear bit keeps a square corner.
     */
    private PathObj createCornerRect(float x1, float y1, float x2, float y2, int cornerKind, int cornerFlags, int corner_d) {
        // Bezier control distance approximating a quarter circle
        float kappa = (float) (4 * (Math.sqrt(2) - 1)) / 3 * corner_d;
        PathObj pathObj = new PathObj((float)fOutputOriginX, (float)fOutputOriginY, fMgr.issueObjID());
        Point2D.Float pp = new Point2D.Float(x1, y1 + corner_d);
        pathObj.moveTo( x1, y1 + corner_d);
        Point2D.Float tp = new Point2D.Float(x1 + corner_d, y1);
        if ((cornerFlags & 1) != 0) {
            if (cornerKind == 0) {
                pathObj.cubicTo(pp.x, pp.y - kappa, tp.x - kappa, tp.y, tp.x, tp.y);
            }
            else {
                pathObj.lineTo( tp.x, tp.y);
            }
        }
        else {
            pathObj.lineTo( x1, y1);
            pathObj.lineTo( tp.x, tp.y);
        }

        pp = new Point2D.Float(x1 + x2 - corner_d, y1);
        pathObj.lineTo(pp.x, pp.y);
        tp = new Point2D.Float(x1 + x2, y1 + corner_d);
        if ((cornerFlags & 2) != 0) {
            if (cornerKind == 0) {
                pathObj.cubicTo(pp.x + kappa, pp.y, tp.x, tp.y - kappa, tp.x, tp.y);
            }
            else {
                pathObj.lineTo( tp.x, tp.y);
            }
        }
        else {
            pathObj.lineTo(x1 + x2, y1);
            pathObj.lineTo( tp.x, tp.y);
        }

        pp = new Point2D.Float(x1 + x2, y1 + y2 - corner_d);
        pathObj.lineTo(pp.x, pp.y);
        tp = new Point2D.Float(x1 + x2 - corner_d, y1 + y2);
        if ((cornerFlags & 8) != 0) {
            if (cornerKind == 0) {
                pathObj.cubicTo(pp.x, pp.y + kappa, tp.x + kappa, tp.y, tp.x, tp.y);
            }
            else {
                pathObj.lineTo( tp.x, tp.y);
            }
        }
        else {
            pathObj.lineTo(x1 + x2, y1 + y2);
            pathObj.lineTo( tp.x, tp.y);
        }

        pp = new Point2D.Float(x1 + corner_d, y1 + y2);
        pathObj.lineTo(pp.x, pp.y);
        tp = new Point2D.Float(x1, y1 + y2 - corner_d);
        if ((cornerFlags & 4) != 0) {
            if (cornerKind == 0) {
                pathObj.cubicTo(pp.x - kappa, pp.y, tp.x, tp.y + kappa, tp.x, tp.y);
            }
            else {
                pathObj.lineTo( tp.x, tp.y);
            }
        }
        else {
            pathObj.lineTo(x1, y1 + y2);
            pathObj.lineTo( tp.x, tp.y);
        }

        pathObj.closeSegment();
        return pathObj;
    }

    /**
     * Width is in output pixels. Thick kind 1 means the width is given at design resolution and is
     * multiplied by fDpiRatio; for example 3 becomes 6 at ratio 2. Kind 0 is solid, and a dash
     * pattern is attached only when the configured pattern has entries.
     */
    private PenData createPenData(float width, int lineKind, int isThickLine)
    {
    	if (isThickLine == 1) {
			width = (float)(width * fDpiRatio);
		}

		PenOptionalData optionData = new PenOptionalData();
		optionData.setStartCap(0);
		optionData.setEndCap(0);

    	if (lineKind != 0)
    	{
        	float[] patternArray = getDashedLineData(width, lineKind);
        	if (patternArray.length > 0) {
        		optionData.setDashedLineDataSize(patternArray.length);
    			optionData.setDashedLineData(patternArray);
        	}
    	}

    	return new PenData(width, optionData);
    }


	/**
	 * lineKind is 1-based into the five configured patterns, so a kind outside 1..5 throws
	 * ArrayIndexOutOfBoundsException. Each length is divided by the pen width; a 31-pixel dash
	 * with a 4-pixel pen gives 7.75, and a zero width gives infinity.
	 */
	public float[] getDashedLineData(float drawWidth, int lineKind) {
		if (fLineDashPatterns == null) {
			createLineDashPatterns();
		}
		float[] patternArray = fLineDashPatterns[lineKind - 1];
		float[] retPattern = new float[patternArray.length];
		for (int i = 0; i < patternArray.length; i++) {
			retPattern[i] = patternArray[i] / drawWidth;
		}
		return retPattern;
	}

	/**
	 * Reads LinePattern1..LinePattern5 as comma-separated millimetres. At 400 dpi, "2,1" becomes
	 * [31, 15] pixels after truncation. An empty property yields an empty array, so that kind
	 * draws solid, and a non-numeric entry throws NumberFormatException.
	 */
	private void createLineDashPatterns() {
		fLineDashPatterns = new float[5][];

		for (int i = 0; i < fLineDashPatterns.length; i++) {
			String lineDashStr = fProps.getProperty("LinePattern"
					+ String.valueOf(i + 1), "");
			String[] detail = lineDashStr.length() == 0 ? new String[0] : lineDashStr.split(",");
			float[] line = new float[detail.length];

			for (int j = 0; j < detail.length; j++) {
				line[j] = mm2Pixel(Float.parseFloat(detail[j]));
			}

			fLineDashPatterns[i] = line;
		}
	}

    /**
     * Paint 8 mixes the box colour halfway toward white: red 100 becomes 100 + (int)77.5 = 177.
     * Paint 17 mixes by the gray level in percent, and 100 gives pure white; for example red 0 at
     * level 40 becomes 102. Every other paint code maps to a hatch style drawn with the box colour
     * and white, and unlisted codes get style 0.
     */
    private BrushObj createBoxFillBrush(BoxDataAccess box)
    {
    	StructureObject brush = null;
    	int paint = box.getPaint();
		int red = box.getPaintColor(fCurrentPage).getRed();
		int green = box.getPaintColor(fCurrentPage).getGreen();
		int blue = box.getPaintColor(fCurrentPage).getBlue();
		if (paint == 8)
		{
			brush = new SolidBrushData(red + (int)((255 - red) * 0.5),
										green + (int)((255 - green) * 0.5),
										blue + (int)((255 - blue) * 0.5));
		}
		else if (paint == 17)
		{
			if (box.getGrayLevel() == 100)
			{
				brush = new SolidBrushData(255, 255, 255);
			}
			else
			{
				int r = red + (int)((255 - red) * ((double)box.getGrayLevel()/100));
				int g = green + (int)((255 - green) * ((double)box.getGrayLevel()/100));
				int b = blue + (int)((255 - blue) * ((double)box.getGrayLevel()/100));
				brush = new SolidBrushData(r, g, b);
			}
		}
		else
		{
			// paint pattern to EMF+ hatch style
			int type = 0;

			// The numbers on each side are the form's paint codes and the metafile hatch style
			// codes; the mapping is kept exactly as listed.
			switch (paint) {

			case 2:
				type = 0;
				break;
			case 3:
				type = 1;
				break;
			case 4:
				type = 4;
				break;
			case 5:
				type = 3;
				break;
			case 6:
				type = 2;
				break;
			case 7:
				type = 5;
				break;
			case 18:
				type = 25;
				break;
			case 19:
				type = 24;
				break;
			case 20:
				type = 48;
				break;
			case 21:
				type = 19;
				break;
			case 22:
				type = 18;
				break;
			case 23:
				type = 13;
				break;
			default:
				type = 0;
				break;
			}

			Color foregroundColor = new Color(red, green, blue, 255);
			Color hatchColor = Color.WHITE;
			brush = new HatchBrushData(type, foregroundColor,  hatchColor);

		}

		return new BrushObj(brush, fMgr.issueObjID());
    }

	/**
	 * With PropExeNewTextMethod, GokanText does all the work in a fixed order: fields, fonts,
	 * brushes, drawing, then id release and transform reset. Otherwise this method creates fonts,
	 * string formats and an optional shadow brush, draws the text as one string or character by
	 * character, and then releases everything and resets the world transform.
	 */
	protected void drawVariablePitchText(TextDataAccess text)
	{
		if (PropDebugMode) System.out.println(new Exception().getStackTrace()[0]);


		if (PropExeNewTextMethod)
		{
			GokanText gokan = new GokanText(this, text, fDpiRatio, fCurrentPage, PropDriverResolution,
					fOutputOriginX, fOutputOriginY);

			gokan.initFields();
			gokan.readyFonts();
			gokan.readyBrushes();
			gokan.drawText(PropForcedDrawString, this.fVertStrFormat);
			gokan.delObjIdsAndResetTransform();

			return;
		}

		String str = text.getDataString();
		// The point size is stored in tenths, so 105 means 10.5 pt.
		float point = text.getPoint() / 10f;

		String fontName = text.getFontName();
		String hanFontName = null;
		if (text.getHanFontIndex() != 0) {
			hanFontName = text.getHanFontName();
		}
		int bold = text.getBold();
		int em = text.getItalic();
		int fontStyle = createFontStyle(bold == 1, em == 1);

		// Point size to pixels at the design resolution, times fDpiRatio, equals pixels at the
		// driver resolution; 10.5 pt at 400 dpi gives about 58.33.
		float fontSize = (float)(pointToPixel(point) * fDpiRatio);
		FontObj fonts = createFontObjRec(fontSize, fontStyle, fontName);
		// The half-width font shares the main font object unless a different half-width font name
		// is set.
		FontObj hanFonts = fonts;
		if (hanFontName != null && !fontName.equals(hanFontName)) {
			hanFonts = createFontObjRec(fontSize, fontStyle, hanFontName);
		}


		boolean outline = text.getOutline() != 0;
		boolean shodow = text.getShadow() != 0;
		boolean isHanZi = isAllHanText(str);

		float x = text.getPosX(PropDriverResolution);
		float y = text.getPosY(PropDriverResolution);
		// Width and height scale factors as fractions; for example wSizeU 1 over wSizeD 2 halves
		// the width.
		float wFactor = (float)text.getWSizeU() / text.getWSizeD();
		float hFactor = (float)text.getHSizeU() / text.getHSizeD();
		int dir = text.getDir();
		int roll = text.getRoll();
		TextPitch pitchs = text.getPitch(PropDriverResolution);
		// Integer pitch plus a fraction in units of 1/100000, so 12 and 50000 give 12.5. Only a
		// zero pitch lets forced mode draw the whole string.
		float pitch = pitchs.getPitchSeisu() + pitchs.getPitchSyosu() / 100000.f;

		// Despite its name, bgColor is the text fill colour. A highlight foreground wins, then
		// brightness 100 gives white, otherwise the element's palette colour is used.
		Color bgColor = null;
		String fgColorText = text.getHighlightFgColor();
		if (fgColorText != null)
		{
			String[] fgTmp = fgColorText.split(",");
			int pcRed = Integer.parseInt(fgTmp[0]);
			int pcGreen = Integer.parseInt(fgTmp[1]);
			int pcBlue = Integer.parseInt(fgTmp[2]);
			bgColor = new Color(pcRed, pcGreen, pcBlue);
		}
		else if (text.getBright() == 100) {
			bgColor = Color.WHITE;
		} else {
			bgColor = new Color(	text.getColor(fCurrentPage).getRed(),
    								text.getColor(fCurrentPage).getGreen(),
    								text.getColor(fCurrentPage).getBlue());
		}

		Shadow4Emfplus shodowData = null;
		BrushObj shodowBrush = null;
		if (shodow) {
			shodowData = new Shadow4Emfplus(this, GraphicDefinition.SHADOW_COLOR, fDpiRatio, dir, roll, outline);
			shodowBrush = shodowData.createShadowBrush();
			fMgr.addEmfplusRec(shodowBrush);
		}

    	// The whole string goes out as one record only in forced mode, with no roll, horizontal
    	// direction and width kinds that are not mixed. Thai text then always qualifies, and other
    	// text only with zero pitch; everything else is drawn character by character.
    	boolean drawAll = false;
		if( PropForcedDrawString
				&& roll == 0
				&& dir == 0
				&& (checkTextBlend(str) != 2)
		) {
			if(ThaiFormatConverter.isContainThaiCharacter( str)) {
				drawAll = true;
			}
			else {
				if (pitch == 0) {
					drawAll = true;
				}
			}
		}

		FontObj fontObj = fonts;
		FontObj hanFontObj = hanFonts;

        // Slot 0 is always the horizontal format. Slot 1 exists only for vertical text, and
        // drawChar picks between the two per character.
        StringFormatObj[] stringFormat = new StringFormatObj[2];
    	stringFormat[0] = new StringFormatObj(fMgr.issueObjID(), 0, PropLanguageIdentifier, PropDigitLanguage);
    	fMgr.addEmfplusRec(stringFormat[0]);

    	if (dir == 1)
    	{
        	stringFormat[1] = new StringFormatObj(fMgr.issueObjID(), 2, PropLanguageIdentifier, PropDigitLanguage);
        	fMgr.addEmfplusRec(stringFormat[1]);
    	}

		if (drawAll) {
			this.drawString(str, x, y,
							text.getTextDimension( PropDriverResolution, false)[2],
							text.getTextDimension( PropDriverResolution, false)[3],
							isHanZi ? hanFontObj : fontObj, wFactor, hFactor, outline, bgColor, shodowData, stringFormat[0]);
		} else {
			this.drawChar(str, x, y, fontObj, hanFontObj,
									wFactor,
									hFactor,
									outline, pitchs, dir, roll, bgColor, shodowData,
									stringFormat);
		}

		fMgr.delObjID(fontObj.objId());
		fMgr.delObjID(hanFontObj.objId());
		fMgr.delObjID(stringFormat[0].objId());
		if (stringFormat[1] != null) {
			fMgr.delObjID(stringFormat[1].objId());
		}
		if (shodowBrush != null)
		{
			fMgr.delObjID(shodowBrush.objId());
		}
		fMgr.addEmfplusRec(new ResetWorldTransformRec());
	}

	/**
	 * Scans each UTF-16 index and returns false at the first code point above 0x10000 or the first
	 * one that is not half width; an empty string gives true.
	 */
	public boolean isAllHanText(String str) {

		for(int s = 0; s < str.length(); s++) {
			int codePoint = Character.codePointAt(str, s);
			if( codePoint > 0x10000) return false;
			if( ! super.getUnicodeCharacter().isHalfWidth( codePoint)) {
				return false;
			}
		}
		return true;
	}

	// 0: all half width, 1: all full width, 2: mixed
	public int checkTextBlend(String str) {

		int it = 0;
		int preCodepoint = Character.codePointAt(str, it);
		int count = Character.charCount( preCodepoint);
		boolean preHalfWidth  = super.getUnicodeCharacter().isHalfWidth( preCodepoint);
		for(int s = count; s < str.length(); ) {
			int codePoint = Character.codePointAt(str, s);
			int codePointCount = Character.charCount( codePoint);
			boolean curHalfWidth = super.getUnicodeCharacter().isHalfWidth( codePoint);
			if( preHalfWidth) {
				if( curHalfWidth) {
					it = 0;
				}else {
					return 2;
				}
			}else {
				if( curHalfWidth) {
					return 2;
				}else {
					it = 1;
				}
			}
			s+=codePointCount;
		}
		return it;
	}

	/**
	 * Draws one code point at a time at the positions the pitch computes. For each one it chooses
	 * a font, a string format and a rotation, adds a correction offset from the EMFPLUSDriver
	 * helpers, sets a per-character world transform, and emits a shadow record and then either a
	 * string record or an outline path. The underline flag receives the caller's outline setting.
	 */
	private void drawChar(String str,
							float x, float y, FontObj fontObj, FontObj hanFontObj,
							float wFactor,
							float hFactor, boolean underline,
							TextPitch pitchs, int dir, int roll,
							Color bgColor,
							Shadow4Emfplus shadowData, StringFormatObj[] stringFormat) {

		if(PropDebugMode) System.out.println( new Exception().getStackTrace()[0] + str);

		// One position per code point, taken in order through pti; x and y are truncated to int
		// first.
		Position[] position = pitchs.getPositions( (int)x, (int)y);
		float sizeh = pitchs.getMojiYDot();
		float sizew = pitchs.getMoji2XDot();
		// Half-width glyphs use half the cell width, sizew_ex, as their layout width.
		float sizew_ex = sizew/2;
		BrushObj textBrush = new BrushObj(new SolidBrushData(bgColor), fMgr.issueObjID());
		fMgr.addEmfplusRec( textBrush);

		BrushObj pathBrush = null;
		if (underline) {
    		pathBrush = new BrushObj(new SolidBrushData(Color.WHITE), fMgr.issueObjID());
			fMgr.addEmfplusRec( pathBrush);
		}

		Point2D.Float drawPt = null;
		int pti = 0;

        int startIndex = 0;
        int delta = 0;
		for (int i = 0; i < str.length(); i += delta) {

        	boolean isSurrogatePair = false;
        	int rot = roll;

    		int charCP = Character.codePointAt( str, i);
    		delta = Character.charCount( charCP);

        	String charStr = null;
        	if( delta == 1) charStr = String.valueOf((char)charCP);
        	else {
        		isSurrogatePair = true;
        		// startIndex advances in step with i, so this substring is exactly the surrogate
        		// pair at i.
        		charStr = str.substring( startIndex, startIndex + delta);
        	}
        	startIndex+=delta;
        	boolean isHalfWidth = UnicodeCharacter.isHalfWidth( charCP);
    		boolean isHalfWidthCJK = TextUtility.isCJKSpecialHalfWidth( charCP);
    		FontObj formatedFont = null;
    		float xAdjust_emf;
    		// In new-rotate mode, special half-width CJK characters use the main font at half
    		// width, and full-width characters use the main font at full width. Other half-width
    		// characters use the half-width font at half width, or the main font at full width
    		// when that font has no family name.
    		if ( fNewRotateHankakuKana) {
    			if( isHalfWidthCJK){
    				formatedFont = fontObj;
    				xAdjust_emf = sizew_ex;
    			}
    			else if( !isHalfWidth){
    				formatedFont = fontObj;
    				xAdjust_emf = sizew;
    			}
    			else {
        			if( hanFontObj.getFamilyName() == null || hanFontObj.getFamilyName() == ""){
        				formatedFont = fontObj;
        				xAdjust_emf = sizew;
    				}else{
    					formatedFont = hanFontObj;
        				xAdjust_emf = sizew_ex;
    				}
    			}
			}
    		else {
				boolean isShrinkHalfWidth = isHalfWidth && !isHalfWidthCJK;
				if (isShrinkHalfWidth) {
        			if( hanFontObj.getFamilyName() == null || hanFontObj.getFamilyName() == ""){
        				formatedFont = fontObj;
        				xAdjust_emf = sizew;
    				}else{
    					formatedFont = hanFontObj;
        				xAdjust_emf = sizew_ex;
    				}
    			} else {
    				formatedFont = fontObj;
    				xAdjust_emf = sizew;
    			}
			}

    		// Vertical text keeps ordinary half-width characters in the horizontal format;
    		// everything else in a vertical line uses the vertical format.
    		StringFormatObj rotStr = null;
 			if ( dir == 1) {
 				if( isHalfWidth && !isHalfWidthCJK) rotStr = stringFormat[0];
 				else rotStr = stringFormat[1];
			}
 			else rotStr = stringFormat[0];
	        // Outlined vertical characters, except surrogate pairs, get extra rotation from
	        // getAngle4OutlineRotatedChar. Filled vertical characters take theirs from
	        // getAngle4Symbol instead.
	        if ((underline == true) && (dir == 1) && (isSurrogatePair == false)) {
	        	rot = getAngle4OutlineRotatedChar(charStr, rot, isHalfWidth, isHalfWidthCJK, fNewRotateHankakuKana);
	        }

        	if ( underline == false && dir == 1) {
        		rot = fEmfplusDriver.getAngle4Symbol( charStr, rot);
        	}

        	Point2D.Float poffset = null;
			if (fNewRotateHankakuKana) {
				poffset = fEmfplusDriver.hosei4DrawCharNew(sizeh, sizew_ex, sizew, rot
														, isHalfWidth, isHalfWidthCJK, underline, dir);
			} else {
				if (fAdjustHanKana) {
					poffset = fEmfplusDriver.hosei4DrawCharHanKana(sizeh, sizew_ex, sizew, rot
																	, isHalfWidth, isHalfWidthCJK
																	, underline, dir);
				} else {
					poffset = fEmfplusDriver.hosei4DrawChar(sizeh, sizew_ex, sizew, rot
															, isHalfWidth, isHalfWidthCJK
															, dir);
				}
			}
			// Outlined vertical characters get a further position correction on top of the offset
			// chosen above.
			if (underline == true && dir == 1) {
				poffset = fEmfplusDriver.hosei4VerticalOutline(charStr, poffset, sizeh, sizew,
						rot);
			}
			drawPt = new Point2D.Float();
        	drawPt.x = position[pti].getX() + poffset.x + fOutputOriginX;
    		drawPt.y = position[pti].getY() + poffset.y + fOutputOriginY;

    		pti++;


        	// Special half-width CJK characters in vertical text turn a further 90 degrees, and
        	// 360 wraps to 0; a roll of 270 becomes 0.
        	if (fNewRotateHankakuKana) {
            	if (dir == 1 && isHalfWidthCJK && !underline) {
            		rot += 90;
                	if (rot >= 360) {
                		rot = 0;
                	}
                }
        	}

    		// The angle is negated before it goes into the matrix. At 90 or 270 degrees the scale
    		// factors swap, and horizontal half-width characters at those angles also halve the
    		// width factor.
    		fMatrix.angle(-rot);
    		fMatrix.start(drawPt.x, drawPt.y);
    	    	if (isHalfWidth) {
    	        	if (rot == 90 || rot == 270) {
    	            	if (dir == 1) {
    	            		fMatrix.scale(hFactor, wFactor);
    	            	} else {
    	            		fMatrix.scale(hFactor, wFactor / 2);
    	            	}
    	        	} else {
    	        		fMatrix.scale(wFactor, hFactor);
    	        	}
    	    	} else {
    	    		if (rot == 90 || rot == 270) {
    	        		fMatrix.scale(hFactor, wFactor);
    	    		} else {
    	        		fMatrix.scale(wFactor, hFactor);
    	    		}
    	    	}
    		// Each character gets its own transform record. The shadow record is emitted before
    		// the text record so the text is drawn over it.
    		fMgr.addEmfplusRec(new SetWorldTransformRec(fMatrix.transform()));

        	if (shadowData != null) {
        		shadowData.createGokanShadowStringRec(charStr, formatedFont, rotStr.objId(),
        				drawPt , xAdjust_emf, sizeh);
    		}

        	if (underline) {
        		this.createOutlineTextRec(charStr, formatedFont, textBrush,
                		pathBrush, drawPt, 0f, 0f);
        	}
        	else {
        		this.createDrawStringRec(charStr, formatedFont.objId(),
        				textBrush.objId(), rotStr.objId(),
        				drawPt , xAdjust_emf, sizeh);
        	}
        }

		fMgr.delObjID( textBrush.objId());
		if (pathBrush != null)
			fMgr.delObjID( pathBrush.objId());
	}

	/**
	 * Draws the whole string with one record under a transform carrying no rotation, only the
	 * reduction ratios, at the offset start point. The shadow is emitted first, then filled text
	 * or, when underline is set, an outline path.
	 */
	private void drawString(
		String text,
		float x, float y,
		float sizew, float sizeh,
		FontObj logFont, float widthReductionRatio, float heightReductionRatio,
		boolean underline,
		Color bgColor, Shadow4Emfplus shadowData, StringFormatObj stringFormat
	) {

		if(PropDebugMode) System.out.println( new Exception().getStackTrace()[0] + text);


		Point2D.Float drawPt = new Point2D.Float( x + fOutputOriginX, y + fOutputOriginY);

		BrushObj textBrush = new BrushObj(new SolidBrushData(bgColor), fMgr.issueObjID());
		fMgr.addEmfplusRec( textBrush);

		BrushObj pathBrush = null;
		if (underline) {
    		pathBrush = new BrushObj(new SolidBrushData(Color.WHITE), fMgr.issueObjID());
			fMgr.addEmfplusRec( pathBrush);
		}

		fMatrix.angle(0);
		fMatrix.scale(widthReductionRatio, heightReductionRatio);
		fMatrix.start(drawPt.x, drawPt.y);
		fMgr.addEmfplusRec(new SetWorldTransformRec(fMatrix.transform()));

		if( shadowData != null){
			shadowData.createGokanShadowStringRec(text, logFont, stringFormat.objId(), drawPt, sizew, sizeh);
		}

    	if (underline == false) {
    		this.createDrawStringRec(text, logFont.objId(), textBrush.objId(), stringFormat.objId(), drawPt, sizew, sizeh);
    	}
    	else {
			this.createOutlineTextRec(text, logFont, textBrush,
                		pathBrush, drawPt, 0f, 0f);
    	}
		fMgr.delObjID( textBrush.objId());
		if (pathBrush != null)
			fMgr.delObjID( pathBrush.objId());

	}

	/**
	 * Builds the glyph outline with Java2D at the font's size and style, moved down by the ascent
	 * so that location is the top of the text rather than the baseline. Italic styles are sheared
	 * by -0.16. The outline is filled with pathBrush and stroked with textBrush. pathBrush must be
	 * non-null; both callers create it whenever they take this path.
	 */
	public void createOutlineTextRec(String text, FontObj logFont, BrushObj textBrush, BrushObj pathBrush,
			Point2D.Float location, float xOffset, float lineWidth)
	{
		int fontStyle = logFont.getFontStyle();
		Font font = new Font(logFont.getFamilyName(), fontStyle, (int)logFont.getFontSize()).deriveFont(logFont.getFontSize());
		TextLayout layout = new TextLayout(text, font, new FontRenderContext(null, true, false));
		AffineTransform at = new AffineTransform();
		float ascent = FontManager.getFontMetrics(font).getAscent();
		at.translate(location.x + xOffset, location.y + ascent);
		// slant the outline for italic styles
		if (fontStyle == 3 || fontStyle == 2) {
			at.shear(-0.16, 0.0);
		}
		Shape outline = layout.getOutline(at);

		// The path origin is 0 because location already includes the output origin.
		PathObj outlinePath = new PathObj(0f, 0f, fMgr.issueObjID());
		generalPath2PathObj(new GeneralPath(outline), outlinePath);
		fMgr.addEmfplusRec(outlinePath);
		fMgr.addEmfplusRec(new FillPathRec(outlinePath.objId(), pathBrush.objId()));

		// A lineWidth of 0 means one design pixel, scaled by fDpiRatio: 2.0 at ratio 2.
		float penWidth = lineWidth;
		if (lineWidth == 0f) {
			penWidth = (float)(1.0 * fDpiRatio);
		}
		PenObj penObj = new PenObj(new PenData(penWidth), textBrush, fMgr.issueObjID());
		fMgr.addEmfplusRec(penObj);
		fMgr.addEmfplusRec(new DrawPathRec(outlinePath.objId(), penObj.objId()));
		fMgr.delObjID(penObj.objId());
		fMgr.delObjID(outlinePath.objId());
	}

	/**
	 * Full-width characters get an extra angle from PDFFontManager. The two escaped characters are
	 * forced to 0 and the two angle brackets to 270, and half-width CJK characters get 270 unless
	 * the new rotation is on. A nonzero extra angle is added with a single wrap, so 180 plus 270
	 * gives 90.
	 */
	private int getAngle4OutlineRotatedChar(String charStr, int rot, boolean isHalfWidth
											, boolean isHalfWidthCJK, boolean isRotHankakuKana2010){

    	int rdir = 0;

	 	if (! isHalfWidth) {
			rdir = PDFFontManager.getChangePositionColumnarWritingCharacterRoll( charStr.charAt(0));
		}
		if (charStr.equals("\uff1c") || charStr.equals("\uff1e")) rdir = 0;
		if (charStr.equals("〈") || charStr.equals("〉")) rdir = 270;
		if (isHalfWidthCJK && !isRotHankakuKana2010) {
			rdir = 270;
		}
		if (rdir != 0) {
			rot += rdir;
			if (rot >= 360) {
			    rot -= 360;
			}
		}
		return rot;
	}

	/**
	 * Bold counts 1 and italic 2, so both give 3, matching java.awt.Font's BOLD and ITALIC values
	 * that createOutlineTextRec passes to Font.
	 */
	public int createFontStyle( boolean bold, boolean italic)
	{
		int style = 0;

		if (bold)
		{
			if (italic)
			{
				style = 3;
			}
			else
			{
				style = 1;
			}
		}
		else
		{
			if (italic)
			{
				style = 2;
			}
		}
		return style;
	}

	/**
	 * The bytes are embedded as compressed image data under a new id, drawn from srcRect to
	 * destRect, and the id is released once the draw record exists.
	 */
	public void createDrawImageRec(byte[] bfData, float[] srcRect, float[] destRect)
	{
		ImageObj image = new ImageObj(new CompressedImageData(bfData), fMgr.issueObjID());
		fMgr.addEmfplusRec( image);
		DrawImageRec drawImage = new DrawImageRec(image.objId(), fMgr.fDummyObj, srcRect, destRect);
		fMgr.addEmfplusRec( drawImage);
		fMgr.delObjID( image.objId());
	}

	/**
	 * In glyph-id mode the text becomes one glyph id looked up through the GID font manager. When
	 * the linked GID font has another family name, a temporary font object is created for that
	 * record and its id is released after the record is built. Otherwise the text goes out as a
	 * string record whose length is its UTF-16 length.
	 */
	public void createDrawStringRec(Params4TextRec params, float[] locationRect, BrushObj brush) {

		if (params.outputWithGID) {
			GIDFontManager.GIDFont gidFont = null;
			gidFont = gidFontManager.findGIDFontLinkedWithDesignFontName(params.fontObj.getFamilyName(), params.str);
			char gid = gidFontManager.glyphId(gidFont, params.shouldUseTategakiGlyphID, params.str);

			DrawDriverStringRec driverString = null;
			if (gidFont != null && (!gidFont.gidFontName().equals(params.fontObj.getFamilyName()))) {
				FontObj gidFontObj = createFontObjRec(params.fontObj.getFontSize(),
														params.fontObj.getFontStyle(),
														gidFont.gidFontName());
				driverString = new DrawDriverStringRec(gidFontObj.objId(), brush.objId(),
						locationRect[0], locationRect[1], gid);

				fMgr.delObjID( gidFontObj.objId()) ;
			} else {
				driverString = new DrawDriverStringRec(params.fontObj.objId(), brush.objId(),
						locationRect[0], locationRect[1], gid);
			}
			fMgr.addEmfplusRec(driverString);
		} else {
			DrawStringRec drawString = new DrawStringRec(params.fontObj.objId(), brush.objId(),
								params.strFormat.objId(), params.str.length(), locationRect, params.str);
			fMgr.addEmfplusRec(drawString);
		}
	}

	/**
	 * Outline effect: four copies in params.textBrush, shifted diagonally by 1.15*fDpiRatio
	 * divided by the two ratios, then the centre copy in the given brush. With ratio 2 and both
	 * ratios 1, the copies sit 2.3 pixels off in each direction.
	 */
	public void createOutlineTextRec(Params4TextRec params, BrushObj brush, double uir, double uiR) {

    	float x_adj = (float)(1.15f * fDpiRatio / uir);
    	float y_adj = (float)(1.15f * fDpiRatio / uiR);

		this.createDrawStringRec(params, new float[] {params.x - x_adj, params.y - y_adj, params.width, params.height}, params.textBrush);
		this.createDrawStringRec(params, new float[] {params.x - x_adj, params.y + y_adj, params.width, params.height}, params.textBrush);
		this.createDrawStringRec(params, new float[] {params.x + x_adj, params.y - y_adj, params.width, params.height}, params.textBrush);
		this.createDrawStringRec(params, new float[] {params.x + x_adj, params.y + y_adj, params.width, params.height}, params.textBrush);

		this.createDrawStringRec(params, new float[] {params.x, params.y, params.width, params.height}, brush);
	}

	/**
	 * The layout rectangle is the location with sizew and sizeh, and the character count is the
	 * UTF-16 length.
	 */
	public void createDrawStringRec(String text, byte fontId, byte fillBrushId, byte stringFormatId,
			Point2D.Float location, float sizew, float sizeh)
	{
		DrawStringRec drawString = new DrawStringRec( fontId, fillBrushId, stringFormatId, text.length(),
											new float[]{location.x, location.y, sizew, sizeh}, text);
		fMgr.addEmfplusRec(drawString);
	}

	/**
	 * Issues an id and adds the font record; the caller must release the id once its text records
	 * are in.
	 */
	public FontObj createFontObjRec( float size, int style, String familyName)
	{
		FontObj fontObj = new FontObj( fMgr.issueObjID(), size, 2,
				style, familyName.length(), familyName);
		fMgr.addEmfplusRec(fontObj);
		return fontObj;
	}

    /**
     * Uses the fixed ids 60 and 61 instead of issued ones. This class does not release them, so
     * they stay in use for every text record on the page.
     */
    private void createStringFormatRec()
    {
    	fHorizStrFormat = new StringFormatObj( (byte)60, 0, PropLanguageIdentifier, PropDigitLanguage);
    	fMgr.addEmfplusRec(fHorizStrFormat);

    	fVertStrFormat = new StringFormatObj( (byte)61, 2, PropLanguageIdentifier, PropDigitLanguage);
    	fMgr.addEmfplusRec(fVertStrFormat);
    }

    public void generalPath2PathObj(GeneralPath path, PathObj pathObj) {

    	// Iterates with the identity transform, so coordinates are copied unchanged. pt tracks the
    	// current point, which the quadratic conversion needs as its start, and a close segment
    	// leaves it unchanged.
    	PathIterator	loop = path.getPathIterator( fATF );
		float coords[] = new float[6];

		Point2D.Float pt = new Point2D.Float();
		while( ! loop.isDone()) {
			switch( loop.currentSegment( coords)) {
            case PathIterator.SEG_MOVETO:
				pathObj.moveTo(coords[0], coords[1]);
				pt.x = coords[0];
				pt.y = coords[1];
				break;
            case PathIterator.SEG_LINETO:
				pathObj.lineTo(coords[0], coords[1]);
				pt.x = coords[0];
				pt.y = coords[1];
				break;
			// Quadratic from (0,0) with control (3,3) to (6,0) becomes a cubic with controls (2,2)
			// and (4,2) ending at (6,0).
			case PathIterator.SEG_QUADTO:
				// quadratic segment converted to an equivalent cubic
				pathObj.cubicTo(pt.x + (coords[0] - pt.x) * 2 / 3, pt.y + (coords[1] - pt.y) * 2 / 3,
					coords[2] + (coords[0] - coords[2]) * 2 / 3, coords[3] + (coords[1] - coords[3]) * 2 / 3,
					coords[2], coords[3]);
				pt.x = coords[2];
				pt.y = coords[3];
				break;
			case PathIterator.SEG_CUBICTO:
				pathObj.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
				pt.x = coords[4];
				pt.y = coords[5];
				break;
			case PathIterator.SEG_CLOSE:
				pathObj.closeSegment();
				break;
			default:
				break;
			}
			loop.next();
		}
    }

    /**
     * Rotates (inx, iny) about (ox, oy) by rdegree degrees; (1,0) about the origin by 90 gives
     * (0,1), up to float rounding.
     */
    public static Point2D.Float rotatedPt(double ox, double oy, double rdegree, double inx, double iny) {

    	double dx = inx - ox;
    	double dy = iny - oy;
    	double r = Math.toRadians( rdegree);
    	double c = Math.cos(r);
    	double s = Math.sin(r);
    	Point2D.Float ret = new Point2D.Float( (float)( ox + dx * c - dy * s),  (float)(oy + dx * s + dy * c));
    	return ret;
    }

    /**
     * Rotates the vector (dx, dy) by rdegree degrees; the first two arguments are not used.
     */
    public static Point2D.Float rotatedDistance(double dummy2, double dummy3, double rdegree, double dx, double dy) {

    	double r = Math.toRadians( rdegree);
    	double c = Math.cos(r);
    	double s = Math.sin(r);
    	Point2D.Float ret = new Point2D.Float( (float)(dx * c - dy * s),  (float)(dx * s + dy * c));
    	return ret;
    }


	/**
	 * 25400 micrometres per inch; 5000 at 400 dpi gives 78 after truncation.
	 */
	public int mmm2Pixel(int micrometers) {
		return (int) ((double) micrometers / 25400 * (double) PropDriverResolution);
	}

	/**
	 * Uses the design resolution, not the driver resolution; 10.5 pt at 400 dpi gives about 58.33.
	 */
	public double pointToPixel(final double point)
	{
		return (point / 72.0) * DesignerDpi;
	}


	/**
	 * 210 mm at 400 dpi gives 3307 after truncation.
	 */
	private int mm2Pixel( double millimeters) {
		return (int)((millimeters / 25.4) * (double)PropDriverResolution);
	}


	public EmfPlusManager getDocManager() {
		return fMgr;
	}

	public EMFPLUSDriver getEmfplusDriver() {
		return fEmfplusDriver;
	}

	/**
	 * Adjusts the highlight rectangle only when every code point is half width. Vertical text is
	 * shifted right by half the width when both kana options are on and the roll is not 90 or 270,
	 * and has its width doubled otherwise. Horizontal text rolled 90 or 270 with either option on
	 * keeps the middle half of its height: h 100 becomes y+25 with height 50.
	 */
	public void drawFillRectForText(TextDataAccess text, int x, int y, int w, int h, String bgColorText, int resolution)
	{
		boolean hasFullWidth = false;
		String str = text.getDataString();
		int p = 0;
		int l = 0;
		int code = 0;
		while (p < str.length())
		{
			code = str.codePointAt(p);
			l = Character.charCount(code);
			if (! super.getUnicodeCharacter().isHalfWidth(code)){
				hasFullWidth = true;
				break;
			}
			p += l;
		}

		if (hasFullWidth == false)
		{
			int dir = text.getDir();
			int roll = text.getRoll();
			if (dir != 0)
			{
				if (fNewRotateHankakuKana	&& fAdjustHanKana && roll != 90 && roll != 270) {
					x += (w / 2);
				} else {
					w *= 2;
				}
			}
			else
			{
				if ((fNewRotateHankakuKana || fAdjustHanKana) && (roll == 90 || roll == 270)) {
					y += (h / 4);
					h -= (h / 2);
				}
			}
		}

		drawFillRect(x, y, w, h, bgColorText, resolution);
	}

	/**
	 * bgColorText must be "r,g,b" with three integers, or parsing throws. The rectangle is offset
	 * by the output origin through the path, filled, and then the brush and path ids are released.
	 */
	public void drawFillRect(int x, int y, int w, int h, String bgColorText, int resolution)
	{
		String[] bgTmp = bgColorText.split(",");
		int bcRed = Integer.parseInt(bgTmp[0]);
		int bcGreen = Integer.parseInt(bgTmp[1]);
		int bcBuff = Integer.parseInt(bgTmp[2]);

		PathObj rpathObj = new PathObj((float)fOutputOriginX, (float)fOutputOriginY, fMgr.issueObjID());
		rpathObj.moveTo(x, y);
		rpathObj.lineTo(x + w, y);
		rpathObj.lineTo(x + w, y + h);
		rpathObj.lineTo(x, y + h);
		rpathObj.closeSegment();
		fMgr.addEmfplusRec(rpathObj);

		SolidBrushData brush = new SolidBrushData(bcRed, bcGreen, bcBuff);
		BrushObj befilledBrush = new BrushObj(brush, fMgr.issueObjID());
		fMgr.addEmfplusRec(befilledBrush);
		fMgr.addEmfplusRec(new FillPathRec(rpathObj.objId(), befilledBrush.objId()));
		fMgr.delObjID(befilledBrush.objId());
		fMgr.delObjID(rpathObj.objId());
	}


	/**
	 * An inner OutputStream that forwards every write, flush and close to the spooler it was
	 * created with.
	 */
	public class EMFPLUSOutputStream extends OutputStream
	{
		private VfrSpooler fSpooler = null;

		public EMFPLUSOutputStream( VfrSpooler spooler) {
			fSpooler = spooler;
		}

		/**
		 * Only the low eight bits of b are written, as OutputStream requires.
		 */
		public void write( int b) throws IOException {
			fSpooler.write( (byte)b);
		}

		/**
		 * Forwards the array byte by byte, while the offset form below passes the range in one
		 * call.
		 */
		public void write( byte[] b) throws IOException {
			for (int i = 0; i < b.length; i++)
			{
				fSpooler.write(b[i]);
			}
		}

		public void write( byte[] b, int offset, int len) throws IOException {
			fSpooler.write( b, offset, len);
		}

		public void flush() throws IOException {
			fSpooler.flush();
		}

		/**
		 * Closing this stream closes the spooler itself.
		 */
		public void close() throws IOException {
			fSpooler.close();
		}

		public VfrSpooler getVfrSpooler()
		{
			return fSpooler;
		}
	}
}
