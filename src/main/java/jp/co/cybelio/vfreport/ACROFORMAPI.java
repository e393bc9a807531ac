/*
 * Writes a PostScript job with pdfmark operators. It draws a form's boxes, lines, text and bitmaps
 * and places interactive form fields and buttons over them, all through the driver object made in
 * initPrinter. Calls run initPrinter, then startDocument, then for each form formSetup (which sets
 * page geometry through baseKeisan) and pageOut for each page. endDocument then adds hidden
 * fields, bookmarks, catalog data and global JavaScript built from the records pdfmarkfieldSave
 * collects. Coordinates are flipped against fnDotY and shifted by fnAdjustX and fnAdjustY, and the
 * fCur fields cache the last written attributes so repeats are skipped.
 */
package jp.co.cybelio.vfreport;

import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.CCITTFaxCompressionSpec;
import jp.co.cybelio.image.CCITTFaxCompressor;
import jp.co.cybelio.image.DataFormatException;

/**
 * Driver class for ACROFORM on API printing.
 *
 */
public class ACROFORMAPI extends VfrPrintDriver {
	/**
	 * Driver source version management information.
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * Default resolution.
	 */
	public static int DEFAULT_RESOLUTION = 400;
	
	/** VfrACROFORMAPIDriver*/
	protected VfrACROFORMAPIDriver fDriver;

	/** fProps               DriverProperties object*/
	protected DriverProperties fProps;
	
	/** fResolution           printer resolution(dpi)*/
	protected int fResolution = DEFAULT_RESOLUTION;

	/** fUseIBMExtCode      Whether to use IBM extended characters 
	                         true: to use IBM extension character, false: don't use*/
	protected boolean fUseIBMExtCode;
	
	/** fDefaultCassette   */
	protected int fDefaultCassette;
	
	/** Class for performing spool processing */
	protected VfrSpooler fSpool;
	
	/** fdirhanKind    Formal character switching for sideways writing (jp)*/
	protected boolean fdirhanKind = true;

	/** fdirKind    Switching symbols in the vertical writing (jp)*/
	protected boolean fdirKind = false;

	/** fCassetteOnForm cassette specified on the form */
	protected int fCassetteOnForm;

	/** fDirection paper direction */
	protected int fDirection;
	
	/** fPaperSize size of paper */
	protected int fPaperSize;

	/** fMinifyMode reduction mode */
	protected int fMinifyMode;

	/** fDuplexMode duplex printing specification*/
	protected int fDuplexMode;

	/** fDuplexMargin duplex margin (dpi) */
	protected int fDuplexMargin;

	/** fnAdjustY
		adjustment value
		0: A4 1: A3 2: B5 3: B4 4: L 5: W */
	protected int[] adjust = {689, 901, 1306, 1868, 1134, 1601, 934,-66};

	/** CMT
	 * 0: A4 1: A3 2: B5 3: B4 4: L 5: W*/
	protected int[][] CMT = {
			{283,419},			//A4
			{421,595},			//A3
			{595,842},			//B5
			{842,1190},			//B4
			{516,732},			//L
			{732,1032},			//W
			{612,792},			//visit card
			{1080,792},		};		//roll

	/**fKanjiCode Kanji code*/
	protected int fKanjiCode;

	/**
	 * Set true by formOut right before the form texts are drawn. The next drawPrimitiveText call
	 * resets the driver's line configuration to width 1 and clears the flag, so this happens once
	 * per formOut.
	 */
	protected boolean OVER_RAY = false;

	/**fBitmapEncode bitmapEncodemode*/
	protected String fBitmapEncode;

	/**fCurBoxRegisterPaint Pattern Registration Flag fill frame*/
	protected boolean fCurBoxRegisterPaint = false;
	
	/** Whether to correct the rectangle outline */
	protected boolean Rectangular_Revision = true;
	
	/** Whether to adjust the corner radius to the box size */
	protected boolean AdjustmentCorner = true;

	/** fCurLineColor Line color variable*/
	protected int fCurLineColor;
	
	/** fCurLineKind Line type parameters*/
	protected int fCurLineKind;

	/** fCurLineWidth Line width parameters*/
	protected int fCurLineWidth;
	
	/** fCurTextHDot text variables height of type*/
	protected int fCurTextHDot;

	/** fCurTextWDot text variables text type width*/
	protected int fCurTextWDot;
	
	/** fCurTextKind Text Character Type variables*/
	protected int fCurTextKind;

	/** fCurTextHanKind half-width character type*/
	protected int fCurTextHanKind;

	/** fCurTextBright Text brightness variables*/
	protected int fCurTextBright;

	/** fCurTextBold it is Bold Characters variables*/
	protected int fCurTextBold;

	/** fCurTextnItalicAdjX italic type text variables*/
	protected int fCurTextnItalicAdjX;
	
	/** fCurTextHanZen full-width / half-width distinction*/
	protected int fCurTextHanZen;

	/** fCurTextRoll text orientation variable (text direction depends on the 0/90/180/270 degrees)*/
	protected int fCurTextRoll;

	/** The direction of the fCurTextDir text (0: horizontal 1: vertical)*/
	protected  int fCurTextDir;

	/** fCurTextColor text color variables*/
	protected int fCurTextColor;

	/**fCurMsg*/
	protected String fCurMsg = "";
	
	/**  count*/
	protected int count =  0;


	/** fencode image coding method variable*/
	protected int fencode;
	
	/** fCurHopper**/
	protected int fCurHopper = -1;
	
	/** fPageSetupDuplex*/
	protected int fPageSetupDuplex = 0;

	/** fnDotY Y-axis maximum dot of the printing area*/
	protected int fnDotY;
	
	/** fnSizeY Y-axis of the printing area*/
	protected int fnSizeY;

	/** fnSizeX X-axis of the printing area*/
	protected int fnSizeX;
	
	/**fnWidth　pen width*/
	protected int fnWidth;
	
	/** positional adjustment */
	protected int fnAdjustY;
	/** Position adjustment*/
	protected int fnAdjustX;

	/** shadow*/
	protected int fnShadowWidth;
	/** shadow*/
	protected int fnShadowRatio;


	/** fhopper */
	protected int fhopper = 0;
	/** fHopperSelect hopper */
	protected int fHopperSelect;
	
	/** fTray*/
	protected int fTray = 0;
	
	/** fpageNo page counter*/
	protected int fpageNo = 0;

	/** fnRenL continuous paper length*/
	protected int fnRenL = 0;
	/** fnRenW continuous paper width*/
	protected int fnRenW = 0;

	/** fColor*/
	protected boolean fColor = false;
	/** fnShadow*/
	protected boolean fnShadow = false;
	/** fPageSize*/
	protected boolean fPageSize = false;

	/** c1 first byte of the current character */
	protected byte c1;
	/** c2 second byte of the current full-width character */
	protected byte c2;
	
	/** textdata ACROFORM of data for full-width characters  */
	protected String textdata;
	/** textdata2 ACROFORM of data for full-width characters  */
	protected String textdata2;

	/** fPDFmark whether to use pdfmark  */
	protected boolean fPDFmark = true;
	/** drawFieldsText Field Text  */
	protected boolean drawFieldsText = false;

	/** CUT*/
	protected boolean CUT = false;
	/** qq*/
	protected boolean qq = false;
	/** GETREPERT*/
	protected boolean GETREPERT = false;
	/** fAcroForm*/
	protected boolean fAcroForm = true;
	
	/** fCurPDFmarkI[]*/
	protected int fCurPDFmarkI[] = new int[10];
	/** imaCalc*/
	protected int imaCalc=0;
	/** fRepeatFieldcount[]*/
	protected int fRepeatFieldcount[] = new int[100];
	/** RpFieldCount[]*/
	protected int RpFieldCount[] = new int[50];
	/** fInputType*/
	protected int fInputType = 1;
	/** fFrontFieldRepeat*/
	protected int fFrontFieldRepeat = 0;
	
	/** CUTCOUNT*/
	protected int CUTCOUNT = 0;
	
	/** fDisp*/
	protected String fDisp ="OFF";
	
	/** fFontSize*/
	protected String fFontSize ="";

	/** CalcDATA*/
	protected String CalcDATA[] = new String[100];
	/** fFrontField*/
	protected String fFrontField = "";
	/** fRepeatFieldName */
	protected String fRepeatFieldName[] = new String[100];
	/** fBookMarkOpen*/
	protected String fBookMarkOpen = "OFF";
	/** fLetterTypeFont*/
	protected String fLetterTypeFont = "";
	/** fNumericalValueTypeFont*/
	protected String fNumericalValueTypeFont  = "";
	/** fStartBCColor*/
	protected String fStartBCColor  = "";
	/** fFieldFrameSize*/
	protected String fFieldFrameSize  = "ON";
	/** fFieldFrameSizeMode*/
	protected int fFieldFrameSizeMode  = 1;
	/** fSubmitType*/
	protected String fSubmitType  = "XML";
	/** fUpDateTextColor*/
	protected String fUpDateTextColor  = "red";
	/** fUpDateBgColor*/
	protected String fUpDateBgColor  = "";
	/** fUpDateFieldName*/
	protected String fUpDateFieldName  = "ATTRIBUTE";
	/** fRepeatName*/
	protected String fRepeatName  = "_R_";
	/** fUpDateSetting*/
	protected String fUpDateSetting  = "OFF";
	/** fListDelete*/
	protected String fListDelete  = "OFF";
	/** fListDeleteName*/
	protected String fListDeleteName  = "ATTRIBUTE1";
	/** fListAddition*/
	protected String fListAddition  = "OFF";
	/** fListAdditionName*/
	protected String fListAdditionName  = "ATTRIBUTE2";
	/** fSubmitAdditionFDF*/
	protected String fSubmitAdditionFDF  = "ON";
	/** fCommitKey*/
	protected String fCommitKey  = "TAB";
	/** fFontName*/
	protected String fFontName  = "";
	/** fHanFontName*/
	protected String fHanFontName = "";
	/** MinFont*/
	protected String MinFont  = "";
	/** GoFont*/
	protected String GoFont = "";
	/** HanFont*/
	protected String HanFont = "";
	/** fFormName*/
	protected String fFormName  = "";
	/** fFormPageCount*/
	protected int fFormPageCount;

	/** fBookMark*/
	protected boolean fBookMark = true;

	/** GroupName*/
	protected String GroupName[] = new String[50];
	/** GroupCount*/
	protected int GroupCount[] = new int[50];
	/** GroupDefault*/
	protected int GroupDefault[] = new int[50];
	/**
	 * Form file name seen by the last formSetup call. When a different name arrives, formSetup
	 * resets the AcroForm state and increments fFormCount, which becomes part of every generated
	 * element name; further pages of the same form keep their counters.
	 */
	protected String ffFormName = "";
	/** ffFormCount*/
	protected int ffFormCount = -1;
	/** fFieldKindListCount*/
	protected int fFieldKindListCount = 0;
	/** fFieldKindList*/
	protected String[][] fFieldKindList;
	/** fFormTypeFieldName*/
	protected String fFormTypeFieldName = "";

	/** fFormTypeField*/
	protected String fFormTypeField = "";
	/** fFormFontInputM*/
	protected String fFormFontInputM = "ON";
	/** fFormFontInputG*/
	protected String fFormFontInputG = "ON";
	/** fFormReadOnly*/
	protected String fFormReadOnly = "ON";
	/** fFieldReadOnly*/
	protected String fFieldReadOnly = "ON";
	/** Saved field attributes, 12 entries per field*/
	protected Vector fSavedFieldKind = new Vector();

	/** fAutoRotatePaes*/
	protected String fAutoRotatePaes = "";
	/** fLastJavaScript*/
	protected String fLastJavaScript = "";
	/** fComJavaScript*/
	protected String fComJavaScript = "";
	/** fRpCountData*/
	protected String fRpCountData[][];
	/** fTextData*/
	protected String fTextData = "OFF";
	/** fColorPaletteData*/
	protected int fColorPaletteData[][] = new  int[16][3];

	/** fMinFont*/
	protected String fMinFont = "";
	/** fGotFont*/
	protected String fGotFont = "";
	/** fPageCount*/
	protected int fPageCount = 1;
	
	/** fCeConverter*/
	protected String fCeConverter  = "ON";
	
	/** fComboBoxMode*/
	protected int fComboBoxMode = 2;
	
	/** fDistillerAdjust*/
	protected int fDistillerAdjust = 0;

	/** fDebug*/
	protected boolean fDebugMode = false;
	
	/** fCompensationLevel*/
	protected int fCompensationLevel = 3;
	
	/** fComboBoxNameMode*/
	protected int fComboBoxNameMode = 0; 
	
	/** fDataSeparateMode*/
	protected int fDataSeparateMode = 0; 

	/** ColorPalette*/
	protected String ColorPalette[][] = new String[][] {
		{"K","0 0 0"},
		{"W","1 1 1"},
		{"R","1 0 0"},
		{"G","0 1 0"},
		{"B","0 0 1"},
		{"Y","1 1 0"},
		{"V","0.5 0 0.5"},
		{"M","0 1 1"},
		{"A","0.8 0.8 0.8"}
	};

	/**fPDFMarkCount*/
	protected int fPDFMarkCount = 0;

	/** fNowPDFMarkCount*/
	protected int fNowPDFMarkCount = 0;
	
	/** fFieldCount*/
	protected int fFieldCount = 0;
	
	/** fFormCount*/
	protected int fFormCount = 0;
	
	/** fTabCount*/
	protected int fTabCount = 1;  
	
	/** fTabMode*/
	protected boolean fTabMode = false;
	
	/** sBrpCnt*/
	protected String sBrpCnt = "OFF";
	

	/**
	 * Get base frame class name
	 * @return frame class name
	 */
	public String getName() {
		// Also serves as the section name under which initPrinter looks up every driver property,
		// so changing it changes which property keys are read.
		return "ACROFORMAPI";
	}

	/**
	 * Obtain resolution
	 * @return printer resolution
	 */
	public int getResolution() {
		// Resolution in dpi, passed to every getter that converts form units into dots, such as
		// the box, line, text, bitmap and pdfmark coordinates.
		return fResolution;
	}

	/**
	 * Get version of frame class
	 * @return version
	 */
	public String getVersion() {
		return cvsid;
	}

	/**
	 * Set resolution
	 * @param resolution printer resolution
	 */
	protected void setResolution(int resolution) {
		fResolution = resolution;
	}

	/**
	 * Start printing. Printer class to obtain the resources required for analyzing the form.
	 * Implement job start processing here
	 */
	public void startJob() {
	}

	/**
	 * Ends print.
	 * Implement processing for ending the job here
	 */
	public void endJob() {
	}

	/**
	 * Initial initialization of the printer.
	 * @param spool handles spooled data
	 * @param props declaration of the report class used
	 */
	public void initPrinter(VfrSpooler spool, DriverProperties props) {
		// The driver object must exist before any other method here runs, since every output call
		// goes through it. It receives the spooler and the double-byte character table that
		// drawPrimitiveText also uses.
		fDriver = new VfrACROFORMAPIDriver(spool, DoubleByteCharacter);
		fProps = props;
		fSpool = spool;
		
		// Replaces the 400 dpi default with the configured resolution before any geometry is read.
		fResolution = fProps.getResolution();
		
		// Default cassette information acquisition
		fDefaultCassette = fProps.getProperty(getName(), "DefaultCassette", VfrACROFORMAPIDriver.DEFAULT_CASSETTE);
		// A default of -1 for KanjiCode and HopperSelect marks the property as not given.
		fKanjiCode = fProps.getProperty(getName(), "KanjiCode", -1);
		fHopperSelect = fProps.getProperty(getName(), "HopperSelect", -1);

		// Each string setting below keeps the driver's default when the property is absent. Most
		// are later compared with the exact text "ON" or "OFF", so any other spelling takes the
		// non-matching branch.
		fBitmapEncode = fProps.getProperty(getName(), "BitmapEncode", VfrACROFORMAPIDriver.DEFAULT_ENCODE);
		fDisp = fProps.getProperty(getName(), "FieldDisp", VfrACROFORMAPIDriver.DEFAULT_DISP);
		fFontSize = fProps.getProperty(getName(), "FontSizeAutomatically", VfrACROFORMAPIDriver.DEFAULT_FONTSIZE);
		fBookMarkOpen = fProps.getProperty(getName(), "BookMarkOpen", VfrACROFORMAPIDriver.DEFAULT_BOOKMARK);
		fLetterTypeFont = fProps.getProperty(getName(), "LetterTypeFont", VfrACROFORMAPIDriver.DEFAULT_LETTERTYPE);
		fStartBCColor = fProps.getProperty(getName(), "StartBCColor", VfrACROFORMAPIDriver.DEFAULT_BCCOLOR);
		fFieldFrameSize = fProps.getProperty(getName(), "FieldFrameSizeAutomatically", VfrACROFORMAPIDriver.DEFAULT_FIELDFRAME);
		
		fInputType = fProps.getProperty(getName(), "InputType", VfrACROFORMAPIDriver.DEFAULT_INPUTTYPE);
		fSubmitType = fProps.getProperty(getName(), "SubmitType", VfrACROFORMAPIDriver.DEFAULT_SUBMITTYPE);
		fUpDateTextColor = fProps.getProperty(getName(), "UpDateTextColor", VfrACROFORMAPIDriver.DEFAULT_UPDATETEXTCOLOR);
		fUpDateBgColor = fProps.getProperty(getName(), "UpDateBgColor", VfrACROFORMAPIDriver.DEFAULT_UPDATEBGCOLOR);
		fUpDateFieldName = fProps.getProperty(getName(), "UpDateFieldName", VfrACROFORMAPIDriver.DEFAULT_UPDATEFIELDNAME);
		fUpDateSetting = fProps.getProperty(getName(), "UpDateSetting", VfrACROFORMAPIDriver.DEFAULT_UPDATESETTING);
		fCommitKey = fProps.getProperty(getName(), "CommitKey", VfrACROFORMAPIDriver.DEFAULT_COMMITKEY);
		fFontName = fProps.getProperty(getName(), "FontName", VfrACROFORMAPIDriver.DEFAULT_FONTNAME);
		fHanFontName = fProps.getProperty(getName(), "HanFontName", VfrACROFORMAPIDriver.DEFAULT_HANFONTNAME);
		fListDelete = fProps.getProperty(getName(), "ListDelete", VfrACROFORMAPIDriver.DEFAULT_LISTDELETE);
		fListDeleteName = fProps.getProperty(getName(), "ListDeleteName", VfrACROFORMAPIDriver.DEFAULT_LISTDELETENAME);
		fListAddition = fProps.getProperty(getName(), "ListAddition", VfrACROFORMAPIDriver.DEFAULT_LISTADDITION);
		fListAdditionName = fProps.getProperty(getName(), "ListAdditionName", VfrACROFORMAPIDriver.DEFAULT_LISTADDITIONNAME);
		fSubmitAdditionFDF = fProps.getProperty(getName(), "SubmitAdditionFDF", VfrACROFORMAPIDriver.DEFAULT_SUBMIT);
		fFormTypeField = fProps.getProperty(getName(), "FormTypeField", VfrACROFORMAPIDriver.DEFAULT_FORMTYPEFIELD);
		fFormTypeFieldName = fProps.getProperty(getName(), "FormTypeFieldName", VfrACROFORMAPIDriver.DEFAULT_FORMTYPEFIELDNAME);
		fNumericalValueTypeFont = fProps.getProperty(getName(), "NumericalValueTypeFont", VfrACROFORMAPIDriver.DEFAULT_NUMERRICALVALUETYPE);
		fAutoRotatePaes = fProps.getProperty(getName(), "AutoRotatePaes", VfrACROFORMAPIDriver.DEFAULT_AUTOROTATEPAGES);
		
		// With "ON", endDocument appends the global data block of palette colors and fixed arrays
		// to the document JavaScript. The value is also handed to pdfmarkCatalogFont and
		// getGlobalJavaScript.
		fCeConverter = fProps.getProperty(getName(), "CeConverter", "ON");
		fDebugMode   = fProps.getProperty(getName(), "DebugMode", false);

		// ComboBoxMode 2 makes drawFieldMake emit each combo box twice, once under a dummy name. A
		// FieldFrameSizeMode other than 1 makes auto-sized field frames taller.
		fComboBoxMode = fProps.getProperty(getName(), "ComboBoxMode", 2);
		fFieldFrameSizeMode = fProps.getProperty(getName(), "FieldFrameSizeMode", 1);
		fCompensationLevel  = fProps.getProperty(getName(), "CompensationLevel", 3);

		// These three flags start as "ON", so by default endDocument writes one hidden field for
		// each of the two font letters and one for the read-only value.
		fFormFontInputM =  fProps.getProperty(getName(), "FormFontInputM", "ON");
		fFormFontInputG =  fProps.getProperty(getName(), "FormFontInputG", "ON");
		fFormReadOnly = fProps.getProperty(getName(), "FormReadOnly", "ON");
		// Decides which of the two combo box objects keeps the plain field name: 0 gives it to the
		// first object and the dummy name to the second.
		fComboBoxNameMode = fProps.getProperty(getName(), "ComboBoxNameType", 0);

		fDriver.setDebugMode(fDebugMode);
		
		// MinFontName and GotFontName are passed to the driver here. drawPrimitiveText instead
		// takes its two names from fFontName, split at the comma.
		fMinFont = fProps.getProperty(getName(), "MinFontName", "KaMi");
		fGotFont = fProps.getProperty(getName(), "GotFontName", "KaGo");
		
		fDriver.setFontName(fMinFont, fGotFont);
	}

	/**
	 * Clean up
	 */
	public void quitPrinter() {
	}

	/**
	 * Implementation of Job starts and printing settings. 
	 * In this frame, the interpreted form data stored in the form class,Spool(Data)Start output Use the data 
	 */
	public void startDocument() {
		// The header, optional viewing defaults, resources, setup, document info dictionary and
		// second setup section are written in this fixed order, which is the order they take in
		// the output.
		fDriver.putDocumentHeader(fDirection, fPDFmark);
		
		// Only the exact value "ON" adds the defaults block, and the directive text is written
		// exactly as given.
		if (fAutoRotatePaes.equals("ON")) {
			fDriver.output("%%BeginDefaults");
			fDriver.output("%%ViewingOrientation: /AutoRotatePaes /None");
			fDriver.output("%%EndDefaults");
		}
		fDriver.putResourcePS(fPDFmark);
		fDriver.putBeginSetUp();
		fDriver.pdfmarkinfodictionary();

//		BEGIN SETUP

		fDriver.putBeginSetUp2(fResolution, fColor, fhopper);
	}


	/**
	 * End of the print out job process.
	 * Interpreted in this frame, form data stored in the form class,
	 * Drawing processing is performed
	 */
	public void endDocument() {

		// Each block below writes one hidden text field through pdfmarkDrawTextFieldATTRIBUTE and
		// then sets its flag to "OFF", so a second endDocument call on the same object does not
		// write it again.
		if (fUpDateSetting.equals("ON")) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE(fUpDateFieldName, fDriver.pdfmark_JavaScript_ATTRIBUTE(), "", 0, 0);
			fUpDateSetting = "OFF";
		}
		
		// initPrinter reads no property for fFieldReadOnly, so with its initial "ON" this field
		// carries the driver's read-only JavaScript.
		if (fFieldReadOnly.equals("ON")) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE("jpcofit_FieldReadOnly", fDriver.pdfmark_JavaScript_FIELDREADONLY(), "", 0, 0);
			fFieldReadOnly = "OFF";
		}

		// The field's value is the converted form file name followed by ".pdf". The name is
		// converted once more below for the bookmark.
		if (fFormTypeField.equals("ON")) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE(fFormTypeFieldName, "", fDriver.FullPassFieldNameChange(fFormName) + ".pdf", 0, 0);
			fFormTypeField = "OFF";
		}

		if (fFormFontInputM.equals("ON")) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE("jpcofit_Min", "", "M", 0, 0);
			fFormFontInputM = "OFF";
		}

		if (fFormFontInputG.equals("ON")) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE("jpcofit_Go", "", "G", 0, 0);
			fFormFontInputG = "OFF";
		}

		if (fFormReadOnly.equals("ON")) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE("jpcofit_ReadOnly", "", "0", 0, 0);
			fFormReadOnly = "OFF";
		}

		// fFormName is converted again here and becomes the title of the top bookmark.
		fFormName = fDriver.FullPassFieldNameChange(fFormName);

		// The first call makes the top bookmark spanning pages 1 to fpageNo, and the loop adds one
		// bookmark per page, so a job of 3 pages writes 4 bookmark entries.
		fDriver.pdfmarkBookMark(1, fpageNo, fFormName);

		for (int i = 1; i <= fpageNo; i++) {
			fDriver.pdfmarkBookMark(i);
		}

		if (fBookMarkOpen.equals("ON")) {
			// Opening the bookmarks is written at most once, after which the flag is set to "OFF".
			fDriver.pdfmarkBookMarkOpen();
			fBookMarkOpen = "OFF";
		}

		// If the last pdfmark entry is the reserved name jp_co_cybelio, it supplies the document-level
		// JavaScript and its comment, and these are used instead of the collected values.
		if (fForm.getPDFMarkCount() > 0) {
			// This overrides any values that drawFieldMake captured earlier from an entry with the
			// same reserved name.
			if (fForm.getPDFMarkData(fForm.getPDFMarkCount()-1).getFieldName().equals("jp_co_cybelio")) {
				fLastJavaScript = fForm.getPDFMarkData(fForm.getPDFMarkCount()-1).getIndividual();
				fComJavaScript = fForm.getPDFMarkData(fForm.getPDFMarkCount()-1).getComment();
			}
		}

		// CalcDATA is cleared to empty strings by every formSetup, so the font catalog gets
		// whatever was filled in for the last form.
		fDriver.pdfmarkCatalogDocEncoding();
		fDriver.pdfmarkCatalogDocEncoding2();
		fDriver.pdfmarkCatalogFont(CalcDATA,fCeConverter);

		// Page open and close JavaScript is registered only when fLastJavaScript holds at least
		// one of the two page markers.
		if (fLastJavaScript.indexOf("<jpcofit_O_") != -1 || fLastJavaScript.indexOf("<jpcofit_C_") != -1) {
			fDriver.pdfmarkPageOpenCloseJS(fLastJavaScript);
		}

		// Copies the 16 palette colors before they are serialized below. For a non-color form the
		// array keeps what it already held, which is zeros at first.
		saveColorPaletteData();

		// Builds a tagged global data block of JavaScript assignments. The Java "\\r" puts a
		// backslash and an r into the text, an escape inside the script string rather than a real
		// line break.
		if (fCeConverter.equals("ON")) {
			fComJavaScript = fComJavaScript + "<jpcofit_ALLGLOBALDATA>";
			fComJavaScript = fComJavaScript + "gCbHidden = false;\\r";
			if (fColorPaletteData != null) {
				for (int i = 0; i < fColorPaletteData.length; i++) {
					if (i == 0) {
						// The array is declared once, before its first entry. The palette array
						// always has 16 rows, so colordata[0] through colordata[15] are written.
						fComJavaScript = fComJavaScript + "colordata = new Array();\\r";
					}
					fComJavaScript = fComJavaScript + "colordata[" + i + "] = new Array(" + fColorPaletteData[i][0] + ", " + fColorPaletteData[i][1] + ", " + fColorPaletteData[i][2] + ");\\r";
				}
			}

			// Fixed values follow: mode is "PDF", formname is empty, ZeroYear is 0, and then come
			// three parallel four-entry arrays.
			fComJavaScript = fComJavaScript + "mode     = \"" + "PDF" + "\";\\r";
			fComJavaScript = fComJavaScript + "formname = \"" + "" + "\";\\r";
			fComJavaScript = fComJavaScript + "ZeroYear = " + 0 + ";\\r";
			fComJavaScript = fComJavaScript + "gengou   = new Array(\"\u660e\u6cbb\", \"\u5927\u6b63\", \"\u662d\u548c\", \"\u5e73\u6210\");\\r";
			fComJavaScript = fComJavaScript + "gengouc  = new Array(\"M\", \"T\", \"S\", \"H\");\\r";
			fComJavaScript = fComJavaScript + "kaigen   = new Array(1868, 1912, 1926, 1989);\\r</jpcofit_ALLGLOBALDATA>";
		}

		// Field data is written in blocks of 50 entries
		int fieldNo = 0;
		// Number of the current field data block, starting at 1. Each block holds at most 50
		// fields and has its own numbered opening and closing tag.
		int fFieldReadOnlyCount = 1;

		boolean JS_FLAG = true;

		while (JS_FLAG) {
			// Each pass of this while loop opens one block, and the for loop below fills it.
			fComJavaScript = fComJavaScript + "<jpcofit_FIELDDATA_" + fFieldReadOnlyCount + ">";

			if (fFieldReadOnlyCount == 1) {
				// Only the first block declares the global field array; later blocks only add
				// entries to it.
				fComJavaScript = fComJavaScript + "global.field = new Array();\\r";
			}

			// End tells the checks after the for loop whether the last step wrote a field without
			// closing the block.
			boolean End = true;
			// Each field takes 12 vector entries. The loop resumes at fieldNo so that the next block
			// continues where the previous one stopped.
			for (int i = fieldNo; i < fSavedFieldKind.size()/12; i++) {
				End = false;
				// Writes global.field[n] as a twelve-element array: the quoted field name followed
				// by the eleven values pdfmarkfieldSave stored after it. The loop resumes at
				// fieldNo, so the index keeps counting across blocks.
				fComJavaScript = fComJavaScript
				+ "global.field[" + fieldNo + "] = new Array(\"" + fSavedFieldKind.elementAt(i * 12) + "\","
				+ fSavedFieldKind.elementAt(i * 12 + 1) + "," + fSavedFieldKind.elementAt(i * 12 + 2) + ","
				+ fSavedFieldKind.elementAt(i * 12 + 3) + "," + fSavedFieldKind.elementAt(i * 12 + 4) + ","
				+ fSavedFieldKind.elementAt(i * 12 + 5) + "," + fSavedFieldKind.elementAt(i * 12 + 6) + ","
				+ fSavedFieldKind.elementAt(i * 12 + 7) + "," + fSavedFieldKind.elementAt(i * 12 + 8) + ","
				+ fSavedFieldKind.elementAt(i * 12 + 9) + "," + fSavedFieldKind.elementAt(i * 12 + 10) + ","
				+ fSavedFieldKind.elementAt(i * 12 + 11) +");\\r";
				fieldNo++;

				End = true;
				// After every 50th field the block is closed and the block number advanced, and
				// breaking out lets the while loop open the next block. Example: with 120 fields,
				// blocks 1 and 2 close here after fields 49 and 99, and block 3 closes below after
				// field 119.
				if (fieldNo % 50 == 0) {
					fComJavaScript = fComJavaScript + "</jpcofit_FIELDDATA_" + fFieldReadOnlyCount + ">";
					fFieldReadOnlyCount++;
					End = false;
					break;
				}
			}

			// Closes a block that ended because the fields ran out. This includes the first block
			// when no field was saved, which then holds only the array declaration.
			if (End && fieldNo == fSavedFieldKind.size()/12) {
				fComJavaScript = fComJavaScript + "</jpcofit_FIELDDATA_" + fFieldReadOnlyCount + ">";
				End = false;
			}

			// Ends the whole loop once every field is written. With exactly 100 fields, block 2
			// closes at the 50-field check and this test stops the loop before an empty block 3 is
			// opened.
			if (fieldNo == fSavedFieldKind.size()/12) {
				JS_FLAG = false;
				End = false;
				break;
			}

			if (End) {
				End = false;
				JS_FLAG = false;

				if (fComJavaScript.lastIndexOf(">") != -1) {
					fComJavaScript = fComJavaScript + "</jpcofit_FIELDDATA_" + fFieldReadOnlyCount + ">";
				}
				break;
			}
		}

		// getGlobalJavaScript receives the text built so far, and its result is appended to that
		// same text.
		fComJavaScript = fComJavaScript + fDriver.getGlobalJavaScript(fCeConverter, fComJavaScript);

		// Registers the global JavaScript (the driver's reset script combined with fComJavaScript)
		// together with fLastJavaScript in the document catalog.
		fDriver.pdfmarkCatalogRegistration(fDriver.pdfmark_JavaScript_Global(fDriver.pdfmark_JavaScript_AllReset(), fComJavaScript), fLastJavaScript);

		// Page content is written out only here, after all catalog entries.
		fDriver.putAllPage(fpageNo);
	}

	/**
	 * Printer resets.
	 */
	public void resetPrinter() {
		if (fDriver != null) {
		}
	}

	/**
	 * Form setup processing.
	 * This area will mainly initialize the form parameters (fPaperSize, fDirection)
	 */
	protected void formSetup() {
		// Reads the main form's page settings. The duplex margin is converted from millimeters to
		// dots.
		fPaperSize   = fForm.getMainForm().getSize();
		fMinifyMode  = fForm.getMainForm().getMini();
		fDuplexMode  = fForm.getMainForm().getDuplexMode();
		fDuplexMargin= mmToDpi(fForm.getMainForm().getDuplexMargin());
		fDirection   = fForm.getMainForm().getDir();
		fColor       = fForm.isColor();
		fnRenL= fForm.getMainForm().getRenLength();
		fnRenW= fForm.getMainForm().getRenWidth();
		// The form's tray number is mapped to a device tray through the properties, with 0 as
		// default. pageOut selects a tray only when this value is not 0.
		fhopper= fProps.getTrayDevice(fForm.getMainForm().getTray(),0);
		fTray = fForm.getMainForm().getTray();

		fFormName = fForm.getFormFileName();
		fFormPageCount = fForm.getMainForm().getCopyCnt();

		// A new form file name resets the AcroForm state, so drawField works again and the field
		// counters restart. It also bumps fFormCount, which is part of every element name.
		// Consecutive setups of the same form keep the state.
		if (!ffFormName.equals(fFormName)) {
			// initAcroFormStatus runs before ffFormName takes the new name, so it still sees the
			// previous form's fPageCount.
			initAcroFormStatus();

			ffFormName = fFormName;
			fFormCount++;
		}


		// Only the first pdfmark entry decides the parsing style. Individual data that starts with
		// "<" and contains ">" is read by tag (getTagData) instead of by comma key (getCommaData).
		PDFMarkDataAccess access = fForm.getPDFMarkData(0);

		// Tagged individual data switches to tag separation mode
		if (access != null && access.getIndividual().startsWith("<")
		&&  access.getIndividual().lastIndexOf(">") != -1) {
			// Nothing in this class sets fDataSeparateMode back to 0, so once a tagged form is
			// seen, later forms are also parsed by tag.
			fDataSeparateMode = 1;
		}
		
		// Tab mode draws fields in the order of their No values. It is chosen when the first entry
		// carries a No key in the active parsing style.
		if (fForm.getPDFMarkCount() > 0) {
			if (fDataSeparateMode == 0) {
				if (fForm.getPDFMarkData(0).getIndividual().indexOf("No=") != -1) {
					// When there are no entries at all, tab mode stays as it was, though the check
					// below can still turn it off.
					fTabMode = true;
				} else {
					fTabMode = false;
				}
			} else {
				if (fForm.getPDFMarkData(0).getIndividual().indexOf("<No>") != -1) {
					fTabMode = true;
				} else {
					fTabMode = false;
				}
			}
		}
		// Tab mode draws only fields that have a pdfmark entry, so it is turned off when text and
		// move fields outnumber the entries. drawField then draws each field on its own call.
		if (fForm.getPDFMarkCount() < (fForm.getTextFieldCount() + fForm.getMoveFieldCount())) {
			fTabMode = false;
		}

		// The box paint pattern is registered at most once per driver object, the first time a
		// form uses one.
		if (!fCurBoxRegisterPaint) {
			if (fForm.existBoxPaintPattern() && !fCurBoxRegisterPaint) {
				fDriver.registerPaintPattern();
				fCurBoxRegisterPaint = true;
			}
		}

		// Parameters put baseKeisan()
		baseKeisan(fPaperSize, fDirection, fnRenL, fnRenW);

		// Clears all 100 CalcDATA slots for the new form; endDocument later passes them to the
		// font catalog.
		for (int i = 0; i < CalcDATA.length; i++) {
			CalcDATA[i] = "";
		}
	}

	/**
	 * Form drawing process.
	 * The drawing process and line, text, image, and draws the field in
	 */
	protected void formOut() {
		// The four steps must stay in this order. OVER_RAY is raised just before the texts so that
		// the first text drawn resets the line configuration left by the lines.
		formOutStart();
		drawFormBoxes();
		drawFormLines();
		OVER_RAY = true;
		drawFormTexts();
		formOutEnd();
	}

	/**
	 * Start of the drawing process.
	 */
	protected void formOutStart() {
		// Line attributes are set in the driver before any box or line of the form is drawn.
		fDriver.myFormDrawStart();
		
		fDriver.setLineAtt();
	}

	/**
	 * Drawing process ends.
	 */
	protected void formOutEnd() {
		fDriver.myFormDrawEnd();
	}

	/**
	 * Check whether the box can be drawn with the specified box properties.
	 * @param box boxdata
	 * @return if true, then you can draw
	 */
	protected boolean canRegister(BoxDataAccess box) {
		// Every box is accepted. This method and the two canRegister overloads below return true
		// without filtering anything.
		return true;
	}

	/**
	 * Start of the box image drawing process.
	 */
	protected void drawFormBoxesStart() {
		// Resetting the cached line width and kind to -1 forces the first box to write its own
		// settings.
		initBoxStatus();
	}

	/**
	 * Box image drawing process ends.
	 */
	protected void drawFormBoxesEnd() {
	}

	/**
	 * Box drawing process
	 * @param box box data
	 */
	protected void drawFormBox(BoxDataAccess box) {
		// Form boxes, lines and texts are drawn with the same primitive methods that draw page
		// content.
		drawPrimitiveBox(box);
	}

	/**
	 * Check whether the line to draw with the specified line attribute.
	 * @param line linedata
	 * @return if true, then you can draw
	 */
	protected boolean canRegister(LineDataAccess line) {
		return true;
	}

	/**
	 * Start of the line image drawing process.
	 */
	protected void drawFormLinesStart() {
		initLineStatus();
	}

	/**
	 * Line image drawing process ends.
	 */
	protected void drawFormLinesEnd() {
	}

	/**
	 * Drawing process of the line
	 * @param line line data
	 */
	protected void drawFormLine(LineDataAccess line) {
		drawPrimitiveLine(line);
	}

	/**
	 * Check whether the specified character data with drawing.
	 * @param text textdata
	 * @return If true, is drawn
	 */
	protected boolean canRegister(TextDataAccess text) {
		return true;
	}

	/**
	 * Start of the text image drawing process.
	 */
	protected void drawFormTextsStart() {
		initTextStatus();
	}

	/**
	 * The text image drawing process ends.
	 */
	protected void drawFormTextsEnd() {
	}

	/**
	 * Text drawing process.
	 * @param text text data
	 */
	protected void drawFormText(TextDataAccess text) {
		drawPrimitiveText(text);
	}

	/**
	 * Field of drawing processing.
	 * @param field field data
	 * @param pageNo page number
	 */
	protected void drawField(TextFieldAccess field, int pageNo) {
		// Once fAcroForm is false the call does nothing. The tab-mode pass sets it false after
		// drawing all fields at once, and initAcroFormStatus sets it true again for the next form.
		if (fAcroForm == false) {
		} else {
			// Number of text fields searched for a name match in tab mode.
			int TextField = fForm.getTextFieldCount();
			
			// In non-tab mode each call draws one field. It is matched to the pdfmark with the
			// same name. A field with no match is passed without a pdfmark and is not drawn.
			if (!fTabMode) {
				boolean w = true;
				for (int i = 0; i < fForm.getPDFMarkCount(); i++) {
					PDFMarkDataAccess pdfmark = fForm.getPDFMarkData(i);
					if (field.getFieldName().equals(pdfmark.getFieldName())) {
						// Mode 1 places the field at its own text position; the pdfmark supplies
						// the names, comment and individual data.
						drawFieldMake(field,pdfmark,0, 1);
						
						// Each drawn field records its name, repeat count and color in row
						// fFieldCount. pageOut grows fRpCountData before drawFields, so the row
						// exists.
						fRpCountData[fFieldCount][0] = field.getFieldName();
						fRpCountData[fFieldCount][1] = ""+field.getRpCnt() +1;
						fRpCountData[fFieldCount][2] = ""+field.getColorNo(0,fCurrentPage);
						
						// fFieldCount moves to the next row. fTabCount advances so the next field
						// gets a different number in its element name and, in this mode, in its
						// field name.
						fFieldCount++;
						fTabCount++;
						w = false;
						break;
					}
				}
				if (w) {
					// A field without an entry is passed with a null pdfmark, so drawFieldMake
					// writes nothing for it. Its row and counters still advance.
					drawFieldMake(field, null, 0, 1);
					
					fRpCountData[fFieldCount][0] = field.getFieldName();
					fRpCountData[fFieldCount][1] = ""+field.getRpCnt() +1;
					fRpCountData[fFieldCount][2] = ""+field.getColorNo(0,fCurrentPage);
					
					fFieldCount++;
					fTabCount++;
				}
				// Without tab order each field is drawn on its own call
				return;
			} else {
				// Tab mode: each outer pass draws the entries whose No equals fTabCount and then
				// advances it. With fTabCount at 1 and entries numbered 1, 2 and 3, they are drawn
				// in that order over three passes. There are as many passes as entries, so No
				// values beyond that range are not reached.
				for (int p = 0; p < fForm.getPDFMarkCount(); p++) {
					for (int i = 0; i < fForm.getPDFMarkCount(); i++) {
						int Group = -1;
						if (fDataSeparateMode == 0) {
							// An entry without No yields -1 and never matches. A No that is not a
							// number makes parseInt throw NumberFormatException.
							Group = Integer.parseInt(fDriver.getCommaData("No",fForm.getPDFMarkData(i).getIndividual(),"-1"));
						} else {
							Group = Integer.parseInt(fDriver.getTagData("No",fForm.getPDFMarkData(i).getIndividual(),"-1"));
						}
	
						// fTabCount keeps counting across calls, so the first No expected on a
						// form is the value fTabCount has when drawField starts.
						if (Group == fTabCount) {
							PDFMarkDataAccess pdfmark = fForm.getPDFMarkData(i);
							String FieldName = pdfmark.getFieldName();
							for (int a = 0; a < TextField; a++) {
								TextFieldAccess Tfield =  fForm.getTextField(a);
								
								// A Button entry is drawn by drawButton at once and the inner
								// search stops, so a button needs no text field of its own name.
								// The loop still needs at least one text field to run.
								if (pdfmark.getType().equals("Button")) {
									drawButton(pdfmark);
									break;
								} else if (FieldName.equals(Tfield.getFieldName())) {
	
									int b = 0;
									
									// For a repeated field, the pdfmark's getName() has the
									// 1-based repeat number after its first "_". b is that number
									// minus one, or 0 when it is 1 or exceeds getRpCnt()+1.
									// Example: "Amt_3" with getRpCnt() 4 gives b = 2. A suffix
									// that is not a number throws NumberFormatException.
									if (Tfield.getRpCnt() != 0) {
										sBrpCnt = "ON";
										int RpName = Integer.parseInt(pdfmark.getName().substring(pdfmark.getName().indexOf("_")+1));
										if (RpName != 1) {
											if (RpName > Tfield.getRpCnt()+1) {
												b = 0;
											} else {
												b = RpName -1;
											}
										}
									} else {
										sBrpCnt = "OFF";
									}
	
									// Mode 0 makes drawFieldMake take the rectangle from the
									// pdfmark entry and leave the tab number out of the field
									// name.
									drawFieldMake(Tfield, pdfmark, b, 0);
									fRpCountData[fFieldCount][0] = Tfield.getFieldName();
									fRpCountData[fFieldCount][1] = ""+Tfield.getRpCnt();
									fRpCountData[fFieldCount][2] = ""+Tfield.getColorNo(0,fCurrentPage);
									
									fFieldCount++;
									break;
								}
							}
						}
					}
					// fTabCount advances after every pass whether or not an entry matched, so each
					// gap in the No values uses up one pass.
					fTabCount++;
				}
			}
			// Clearing the flag after a tab-mode pass stops later calls for the same form from
			// drawing the fields again. The non-tab branch returns before reaching this line.
			fAcroForm = false;
		}
	}

	/**
	 * Emits a button object (type 6) for a pdfmark entry of type Button on the current page. Its
	 * rectangle comes from the entry, its look from the comment's letter codes, and its caption,
	 * action and targets from the individual data.
	 */
	protected void drawButton(PDFMarkDataAccess pdfmark) {
		String fieldName   = pdfmark.getFieldName();
		int    left        = pdfmark.getLeft(getResolution());
		int    top         = pdfmark.getTop(getResolution());
		int    top_plus    = top;
		int    right       = pdfmark.getRight(getResolution());
		int    bottom      = pdfmark.getBottom(getResolution());
		String comment     = pdfmark.getComment();
		String individual  = pdfmark.getIndividual();
		// Starting values for the nine letter codes T, A, B, R, V, P, W, S and D, in that order.
		// Only B, R, V, P, W and S change the values handed to the driver.
		String[] arr_comment = {"B","N","A","A","0","1","W","2","0"};
		/*
		 * T = Font Size
		 * A = Alignment
		 * B = Background Color
		 * R = Bounding Box Color
		 * V = Border Style
		 * P = Offset
		 * W = Line Width
		 * S = shadow size %
		 * D = shadow %
		 */

		String textColor   = "";
		String backColor   = "";
		String optioncolor = "";
		int linewidth      = 0;
		int lineshape      = 0;
		int shadow         = 0;
		int border         = 0;

		String text = "";
		String fontstyle = "";
		String buttonId = "";
		String Send = "";
		String Address = "";
		String AddPDF = "";
		String Function = "";
		String[] Field = null;

		// The id joins the field name with "_B_" and the page, form and tab counters, so the same
		// button placed on several pages or forms gets distinct ids.
		buttonId = fieldName+"_B_"+fCurrentPage+"_"+fFormCount+"_"+fTabCount;

		// Converts downward form coordinates into upward page coordinates: Top = fnDotY - top - h
		// + h/8 + fnAdjustY - 5 and Bottom = Top + h + 5, with h = bottom - top. Example: fnDotY
		// 1572, top 400, bottom 500 and fnAdjustY 0 give Top 1079 and Bottom 1184.
		int Left = left+fnAdjustX;
		int Top = fnDotY -top -(bottom-top_plus)+ (bottom- top_plus)/8+fnAdjustY-5;
		int Right = right+fnAdjustX;
		int Bottom = fnDotY -top_plus -(bottom-top_plus)+ (bottom- top_plus)/8+ fnAdjustY +(bottom- top_plus);

		// The tokenizer is created with whitespace delimiters, but each nextToken(",") call
		// switches it to commas, so the comment is read as comma-separated items such as "BR,W2".
		StringTokenizer st = new StringTokenizer(comment);
		String pageselect = "";
		// Page holds one 0/1 flag per page index, and the button is drawn only where the character
		// at fCurrentPage is "1". The default "1" covers only index 0; "101" covers indexes 0 and
		// 2.
		if (fDataSeparateMode == 0) {
			pageselect = fDriver.getCommaData("Page",individual,"1");
		} else {
			pageselect = fDriver.getTagData("Page",individual,"1");
		}

		if (fCurrentPage < pageselect.length() && pageselect.substring(fCurrentPage,fCurrentPage+1).equals("1")) {

			while( st.hasMoreTokens() ) {
				String taskUnit = st.nextToken(",");
				// Each item's first letter picks the setting and the rest is its value. A later
				// item with the same letter overrides an earlier one.
				if (taskUnit.startsWith("T")) {
					arr_comment[0] = taskUnit.substring(1);
				} else if (taskUnit.startsWith("A")) {
					arr_comment[1] = taskUnit.substring(1);
				} else if (taskUnit.startsWith("B")) {
					arr_comment[2] = taskUnit.substring(1);
					// A color letter is looked up in ColorPalette. "N", or a letter not in the
					// table, leaves the color empty.
					if (!arr_comment[2].equals("N"))	{
						for  (int i =0; i<ColorPalette.length; i++) {
							if (arr_comment[2].equals(ColorPalette[i][0])) {
								backColor = ColorPalette[i][1];
							}
						}
					}
				} else if (taskUnit.startsWith("R")) {
					arr_comment[3] = taskUnit.substring(1);
					// With FieldDisp "ON", the R color is forced to black ("K") whatever the
					// comment says.
					if(fDisp.equals("ON")) {
						arr_comment[3] = "K";
					}
					if (!arr_comment[3].equals("N")) {
						for  (int i =0; i<ColorPalette.length; i++) {
							if (arr_comment[3].equals(ColorPalette[i][0])) {
								textColor = ColorPalette[i][1];
							}
						}
					}
				} else if (taskUnit.startsWith("V")) {
					arr_comment[4] = taskUnit.substring(1);
					// V, P, W and S values must be integers, or parseInt throws
					// NumberFormatException.
					border = Integer.parseInt(arr_comment[4]);
				} else if (taskUnit.startsWith("P")) {
					arr_comment[5] = taskUnit.substring(1);
					lineshape = Integer.parseInt(arr_comment[5]);
				} else if (taskUnit.startsWith("W")) {
					arr_comment[6] = taskUnit.substring(1);
					linewidth = Integer.parseInt(arr_comment[6]);
				} else if (taskUnit.startsWith("S")) {
					arr_comment[7] = taskUnit.substring(1);
					shadow = Integer.parseInt(arr_comment[7]);
				} else if (taskUnit.startsWith("D")) {
					arr_comment[8] = taskUnit.substring(1);
				}
			}

			// Caption, font size, address, extra PDF and send target come from the individual data
			// in the active parsing style. FontSize defaults to "0".
			if (fDataSeparateMode == 0) {
				text = fDriver.getCommaData("Text",individual,"");           //  Caption
				fontstyle = fDriver.getCommaData("FontSize",individual,"0");
				Address = fDriver.getCommaData("Address",individual,"");
				AddPDF = fDriver.getCommaData("AddPDF",individual,"");

				Send   = fDriver.getCommaData("Send",individual,"");
			} else {
				text = fDriver.getTagData("Text",individual,"");           //  Caption
				fontstyle = fDriver.getTagData("FontSize",individual,"0");
				Address = fDriver.getTagData("Address",individual,"");
				AddPDF = fDriver.getTagData("AddPDF",individual,"");

				Send   = fDriver.getTagData("Send",individual,"");
			}

			// The action is found by a plain substring search anywhere in the individual data.
			// "Clear" gives 1 and is checked before "Send", which gives 2; anything else gives 0.
			if (individual.indexOf("Clear") != -1) {
				Function = "1";
			} else if (individual.indexOf("Send") != -1) {
				Function = "2";
			} else {
				Function = "0";
			}

			// Only a clear button reads a Field list naming the fields it clears.
			if (Function.equals("1") && (individual.indexOf("Field=") != -1 ||
					individual.indexOf("<Field>") != -1)) {
				if (fDataSeparateMode == 0) {
					String listString = fDriver.getCommaData("Field",individual,"");
					int stringdata = fDriver.getStringTokenCount(listString);
					if (stringdata != -1) {
						int count = 0;
						Field = new String[stringdata];
						String string = "";
						for (int i = 0; i < Field.length; i++) {
							char st2 = listString.charAt(i);
							if (st2 != ':') {
								string = string + st2;
							} else {
								Field[count] = fDriver.pdfmarkStringConv(string);
								string = "";
								count++;
							}
						}
					}
				} else {
					// In tag style the list holds child tags Item0, Item1 and so on, counted by
					// getStringTagCount, and each name is converted with pdfmarkStringConv.
					String listString = fDriver.getTagData("Field",individual,"");
					int stringdata = fDriver.getStringTagCount(listString);
					if (stringdata != -1) {
						Field = new String[stringdata];
						for (int i = 0; i < stringdata; i++) {
							Field[i] = fDriver.pdfmarkStringConv(fDriver.getTagData("Item"+i,listString,""));
						}
					}
				}
			}

			// Type 6 goes with the computed rectangle and page number. Function, caption, Field
			// list, Send, Address and AddPDF go in the final arguments, while empty strings, nulls
			// and -1 fill the parameters meant for text fields.
			fDriver.pdfmarkObject(6, buttonId, fieldName, fpageNo, Left, Top, Right, Bottom, border,
					lineshape, -1, "", linewidth, shadow, "", textColor, backColor, optioncolor, individual, "", "",
					fontstyle, "", "", "", "", "", "", null,
					null, "", "", -1, Function, text, null, Send, Address, AddPDF);
		}
	}

	protected void drawFieldObject(int pageNo) {
	}

	/**
	 * Emits the form field object for one text field at repeat index rpcnt. With mode 0 the
	 * rectangle comes from the pdfmark entry (tab mode), and with mode 1 from the field's own
	 * position and pitch (non-tab mode). Nothing is written when pdfmark is null or the page has
	 * no entries. Afterwards the field's colors are recorded through pdfmarkfieldSave.
	 */
	protected void drawFieldMake(TextFieldAccess Tfield,PDFMarkDataAccess pdfmark,int rpcnt, int mode) {

		String FieldName   = Tfield.getFieldName();
		int fieldType      = Tfield.getType(rpcnt);
		int posX           = Tfield.getPosX(rpcnt);
		int posY           = Tfield.getPosY(rpcnt);
		int endPos         = Tfield.getEndPos(rpcnt);
		int kind           = Tfield.getKind(rpcnt);
		int hanKind        = Tfield.getHanKind(rpcnt);
		int hanZen         = Tfield.getHanZen(rpcnt);
		int point          = Tfield.getPoint(rpcnt);
		int editStyle      = Tfield.getEditStyle(rpcnt);
		int keta           = Tfield.getKeta(rpcnt);
		int bright         = Tfield.getBright(rpcnt);
		int colorNo        = Tfield.getColorNo(rpcnt, fCurrentPage);
		// The text data for this repeat and page supplies the default text and the pitch. wDot is
		// the width of one character, and textBottom is the field's lower edge in dots.
		TextDataAccess textData = Tfield.getTextData(rpcnt, fCurrentPage, getResolution());
		TextPitch pitch    = textData.getPitch(getResolution());
		int wDot           = pitch.getMoji1XDot();
		int textBottom     = posY + pitch.getMojiYDot();
		String textString  = textData.getStringObject();

		int ap = 0;
		int bp = 0;
		int cp = 0;

		// color
		if (colorNo != -1) {
			// A color number of -1 skips the palette, leaving all three components at 0.
			PaletteColorRGBAccess myRGB = fForm.getPaletteColorRGB(colorNo);

			// ap holds red, bp blue and cp green. The GetRgbScaleString call below passes them as
			// ap, cp, bp, which is red, green, blue.
			ap = myRGB.getRed();
			bp = myRGB.getBlue();
			cp = myRGB.getGreen();
		}

		String namel       = "";
		String type        = "";
		String namep       = "";
		int    left        = 0;
		int    top         = 0;
		int    top_plus    = top;
		int    right       = 0;
		int    bottom      = 0;
		String comment       = "";
		String individual    = "";
		String[] arr_comment = {"T","N","N","N","0","0","W","0","0"};
		/*
		 * T = Font Size
		 * A = Alignment
		 * B = Background Color
		 * R = Bounding Box Color
		 * V = Border Style
		 * P = Offset
		 * W = Line Width
		 * S = shadow size %
		 * D = shadow %
		 */

		int lineshape            = 0;
		int linewidth            = 0;
		int shadow               = 0;
		int border               = 0;
		String defaultvalue      = "";
		String textColor         = "";
		String backColor         = "";

		String[] ysize           = {"-1","-1","-1","-1","-1","-1","-1"};
		String readabled         = "-1";
		String unwrappedScrolld  = "-1";
		String passwordd         = "-1";
		String fileSelectd       = "-1";
		String editNamed         = "-1";
		String multiselectd      = "-1";
		String export            = "";
		String text              = "";
		String radioButtonStyled = "";
		String selectcheckdValue = "";
		String[] selectTextitemfData = null;
		String[] selectTextitemData = null;

		String PointSize = "0";

		//field
		if (fPDFMarkCount != 0 && pdfmark != null) {
				// fPDFMarkCount is set by pageOut before drawFields, so on a page without entries
				// this block is skipped and no field is written.
				namel       = pdfmark.getFieldName();
				type        = pdfmark.getType();
				// Rectangle, comment and individual data are taken only from a non-button entry
				// with the same name; otherwise they stay 0 and empty.
				if (!type.equals("Button") && namel.equals(FieldName)) {
					left        = pdfmark.getLeft(getResolution());
					top         = pdfmark.getTop(getResolution());
					top_plus    = top;
					right       = pdfmark.getRight(getResolution());
					bottom      = pdfmark.getBottom(getResolution());
					comment     = pdfmark.getComment();
					individual  = pdfmark.getIndividual();

					// The reserved entry name supplies the document JavaScript. endDocument may
					// override it again from the last entry.
					if (namel.equals("jp_co_cybelio")) {
						fLastJavaScript = individual;
						fComJavaScript  = comment;
					}
				}

				// elementName combines the name with the repeat index and the page, form and tab
				// counters.
				String elementName = namel +"_"+ rpcnt + "_"+fCurrentPage+"_"+ fFormCount + "_"+fTabCount;

				// Repeated fields get "_R_" plus the 1-based repeat number, and mode 1 also
				// appends fTabCount. Example: field "Amt" with rpcnt 0, getRpCnt() 2, fTabCount 5
				// and mode 1 gives "Amt_R_15".
				if (mode == 0) {
					if (Tfield.getRpCnt() > 0) {
						namel = namel+"_R_"+(rpcnt + 1);
					}
				} else {
					if (Tfield.getRpCnt() > 0) {
						namel = namel+"_R_"+(rpcnt + 1);
					}
					namel = namel + fTabCount;
				}

				int No = 0;
				if (fDataSeparateMode == 0) {
					if (individual.indexOf("No=") != -1) {
						No = Integer.parseInt(fDriver.getCommaData("No",individual,"-1"));
					} else {
						No = -1;
					}
					if (individual.indexOf("Group=") != -1) {
						String Group = individual.substring(individual.indexOf("Group=")+6);
						if (Group.indexOf(",") != -1) {
							Group = Group.substring(0,Group.indexOf(","));
						}
					}
				} else {
					if (individual.indexOf("<No>") != -1) {
						No = Integer.parseInt(fDriver.getTagData("No",individual,"-1"));
					} else {
						No = -1;
					}
					String Group = fDriver.getTagData("Group",individual,"");
				}

				int Left;
				int Top;
				int Right;
				int Bottom;

				// Both mode 0 branches use the formula from drawButton, where Bottom is Top + h +
				// 5. Mode 1 spans posX to endPos across and posY to textBottom down.
				if(mode == 0) {
					if (!type.equals("Button")) {
						Left = left+fnAdjustX;
						Top = fnDotY -top -(bottom-top_plus)+ (bottom- top_plus)/8+fnAdjustY-5;
						Right = right+fnAdjustX;
						Bottom = fnDotY -top_plus -(bottom-top_plus)+ (bottom- top_plus)/8+ fnAdjustY +(bottom- top_plus);
					} else {
						Left = left+fnAdjustX;
						Top = fnDotY -top -(bottom-top_plus)+ (bottom- top_plus)/8+fnAdjustY-5;
						Right = right+fnAdjustX;
						Bottom = fnDotY -top_plus -(bottom-top_plus)+ (bottom- top_plus)/8+ fnAdjustY +(bottom- top_plus);
					}
				} else {
					// Position taken from the text field itself
					Left = posX+fnAdjustX;
					Top = fnDotY -posY -(textBottom-posY)+ (textBottom- posY)/8+fnAdjustY-5;
					Right = endPos+fnAdjustX;
					Bottom = fnDotY -posY -(textBottom-posY)+ (textBottom- posY)/8+fnAdjustY +(textBottom- posY);
				}

				// Frames taller than 65 dots are pulled together. Top moves by (h - 65)/8, and
				// Bottom then moves by the same formula computed with the new Top. Example: Top
				// 1000 and Bottom 1145 give Top 990 and Bottom 1145 - 90/8 = 1134.
				if (Bottom - Top > 65) {
					Top = Top - ((Bottom - Top - 65)/8);
					Bottom = Bottom - ((Bottom - Top - 65)/8);
				}

				int Keta = 0;

				// Keta 1 switches frame widths to a per-digit calculation. It applies only to
				// half-width kind 1 when fNumericalValueTypeFont equals the font name tested here.
				if (hanKind == 1 && fNumericalValueTypeFont.equals("Courier")) {
					Keta = 1;
				}

				// point is an integer, so point/10 drops the tenths before the conversion to
				// double: 105 and 100 both give 10.0.
				double pointSize = point/10;
				// Converts the tenth-point size to a per-digit width. Example: a point of 100
				// gives pointSize = 10 and fontpoint 34.
				int fontpoint = (int)(pointSize*34.9/10.0);

				// Frame auto-sizing applies only with FieldFrameSizeAutomatically "ON". A
				// FieldFrameSizeMode other than 1 also grows the frame by linewidth + 2 above and
				// below.
				if (fFieldFrameSize.equals("ON")) {
					if (fFieldFrameSizeMode != 1) {
						Top = Top-(linewidth+2);
						Bottom = Bottom+(linewidth+2);
					}
					// editStyle 0 and 2 widen to the right, 1 and 5 to the left, and other styles
					// on both sides. Without Keta the frame grows by one character width wDot,
					// split in half for centered styles. With Keta the width becomes fontpoint *
					// keta + wDot/2; for example fontpoint 34, keta 5 and wDot 40 give 190 dots.
					switch (editStyle) {
					case 0: case 2:
						if (Keta == 0) {
							Right += wDot;
						} else {
							Right = Left + (fontpoint*keta)+wDot/2;
						}
						break;

					case 1: case 5:
						if (Keta == 0) {
							Left -= wDot;
						} else {
							Left = Right - ((fontpoint*keta)+wDot/2);
						}
						break;

					default:
						if (Keta == 0) {
							Left -= wDot/2;
							Right += wDot/2;
						} else {
							// widen is half the difference between the per-digit width and the
							// current width, so the frame grows or shrinks evenly around its
							// center.
							int widen = (Left + (fontpoint*keta)+wDot/2 - Right)/2;
							Right += widen;
							Left -= widen;
						}
						break;
					}
				}

				fDriver.EditStyleConversion(editStyle);
				// KIND
				namep = fDriver.FontConversion2(kind,hanKind,hanZen,fieldType, fLetterTypeFont, fNumericalValueTypeFont);

//				RGB
				String rgbColor;
				// A non-zero bright gives white text "1 1 1". Otherwise the text gets the palette
				// color, or "0.0 0.0 0.0" when the field has no color.
				if(bright == 0) {
					rgbColor = GetRgbScaleString(colorNo,0, ap, cp, bp);
				} else {
					rgbColor = "1 1 1";
				}

				if (fStartBCColor.equals("OFF")) {
					textColor = "";
				}

//				size
				PointSize = ""+fDriver.PointConversion(point);

				// With FontSizeAutomatically "ON", the point size is sent as "0".
				if (fFontSize.equals("ON")) {
					PointSize = "0";
				}

				// Same comma-item parsing as in drawButton. Here B sets the background color and R
				// the text color, with the same FieldDisp override and lookup rules.
				StringTokenizer st = new StringTokenizer(comment);
				while( st.hasMoreTokens() ) {
					String taskUnit = st.nextToken(",");
					if (taskUnit.startsWith("T")) {
						arr_comment[0] = taskUnit.substring(1);
					} else if (taskUnit.startsWith("A")) {
						arr_comment[1] = taskUnit.substring(1);
					} else if (taskUnit.startsWith("B")) {
						arr_comment[2] = taskUnit.substring(1);
						if (!arr_comment[2].equals("N"))	{
							for  (int i =0; i<ColorPalette.length; i++) {
								if (arr_comment[2].equals(ColorPalette[i][0])) {
									backColor = ColorPalette[i][1];
								}
							}
						}
					} else if (taskUnit.startsWith("R")) {
						arr_comment[3] = taskUnit.substring(1);
						if(fDisp.equals("ON")) {
							arr_comment[3] = "K";
						}
						if (!arr_comment[3].equals("N")) {
							for  (int i =0; i<ColorPalette.length; i++) {
								if (arr_comment[3].equals(ColorPalette[i][0])) {
									textColor = ColorPalette[i][1];
								}
							}
						}
					} else if (taskUnit.startsWith("V")) {
						arr_comment[4] = taskUnit.substring(1);
						border = Integer.parseInt(arr_comment[4]);
					} else if (taskUnit.startsWith("P")) {
						arr_comment[5] = taskUnit.substring(1);
						lineshape = Integer.parseInt(arr_comment[5]);
					} else if (taskUnit.startsWith("W")) {
						arr_comment[6] = taskUnit.substring(1);
						linewidth = Integer.parseInt(arr_comment[6]);
					} else if (taskUnit.startsWith("S")) {
						arr_comment[7] = taskUnit.substring(1);
						shadow = Integer.parseInt(arr_comment[7]);
					} else if (taskUnit.startsWith("D")) {
						arr_comment[8] = taskUnit.substring(1);
					}
				}


				// Comma style. The Default key gives the default value, but the form's own text
				// for this repeat and page replaces it when not empty.
				if (fDataSeparateMode == 0) {
					defaultvalue = fDriver.getCommaData("Default",individual,"");
					
					if (!textString.equals("")) {
						defaultvalue = textString;
					}
	
					// Flag keys default to "-1" and Required to "2". All of them are parsed as
					// integers below, so a non-numeric value throws NumberFormatException.
					ysize[0]          = fDriver.getCommaData("MaxLength",individual,""); //MaxLength
					selectcheckdValue = fDriver.getCommaData("Required"  ,individual,"2"); //Required
	
					readabled        = fDriver.getCommaData("MultiLine"    ,individual,"-1");
					unwrappedScrolld = fDriver.getCommaData("NotScroll"    ,individual,"-1");
					passwordd        = fDriver.getCommaData("Password"     ,individual,"-1");
					fileSelectd      = fDriver.getCommaData("FileSelect"   ,individual,"-1");
					editNamed        = fDriver.getCommaData("Edit"         ,individual,"-1");
					multiselectd     = fDriver.getCommaData("MultiSelect"  ,individual,"-1");
					ysize[1]         = fDriver.getCommaData("Max"          ,individual,"");         //Max
					ysize[2]         = fDriver.getCommaData("Min"          ,individual,"");         //Min
					ysize[3]         = fDriver.getCommaData("DataValueIni" ,individual,"");         //DataValueIni
					ysize[4]         = fDriver.getCommaData("Initial"      ,individual,"");         //Initial
					ysize[5]         = fDriver.getCommaData("DataValueDef" ,individual,"");         //DataValueDef
					ysize[6]         = fDriver.getCommaData("Default"      ,individual,"");         //Default
					export           = fDriver.getCommaData("DataValue"    ,individual,"");         //DataValue
					text             = fDriver.getTagData("TOOL"        ,individual,"");
	
					radioButtonStyled = fDriver.pdfmarkRadioButtonStyleConvert(fDriver.getCommaData("Style",individual,""));    //Style
	
					// Initial holds the list items separated by ":". Each item is converted with
					// pdfmarkStringConv and wrapped in parentheses after a fixed octal prefix; the
					// last item is added after the loop. DataValueIni is split the same way into
					// the export values, in an array of the same size. Example: "A:B:C" gives
					// three display items.
					if (!ysize[4].equals("")) {
						int stringdata = fDriver.getStringTokenCount(ysize[4]);
						if (stringdata != -1) {
							int count = 0;
							selectTextitemfData = new String[stringdata];
							selectTextitemData = new String[stringdata];
							String string = "";
							for (int i = 0; i < ysize[4].length(); i++) {
								char st2 = ysize[4].charAt(i);
								if (st2 != ':') {
									string = string + st2;
								} else {
									string = "(\\376\\377" + fDriver.pdfmarkStringConv(string) +")";
									selectTextitemfData[count] = string;
									string = "";
									count++;
								}
							}
							string = "(\\376\\377" + fDriver.pdfmarkStringConv(string)+")";
							selectTextitemfData[count] = string;
	
							string = "";
							count = 0;
							for (int i = 0; i < ysize[3].length(); i++) {
								char st2 = ysize[3].charAt(i);
								if (st2 != ':') {
									string = string + st2;
								} else {
									string = "(\\376\\377" + fDriver.pdfmarkStringConv(string) +")";
									selectTextitemData[count] = string;
									string = "";
									count++;
								}
							}
							string = "(\\376\\377" + fDriver.pdfmarkStringConv(string)+")";
							selectTextitemData[count] = string;
						}
					}
				} else {
					// Tag style reads the same keys by tag. List items are child tags Item1 to
					// ItemN, numbered from 1, whereas drawButton's Field list starts at Item0.
					defaultvalue = fDriver.getTagData("Default",individual,"");
					
					if (!textString.equals("")) {
						defaultvalue = textString;
					}
	
					ysize[0]          = fDriver.getTagData("MaxLength",individual,""); //MaxLength
					selectcheckdValue = fDriver.getTagData("Required"  ,individual,"2"); //Required
	
					readabled        = fDriver.getTagData("MultiLine"    ,individual,"-1");
					unwrappedScrolld = fDriver.getTagData("NotScroll"    ,individual,"-1");
					passwordd        = fDriver.getTagData("Password"     ,individual,"-1");
					fileSelectd      = fDriver.getTagData("FileSelect"   ,individual,"-1");
					editNamed        = fDriver.getTagData("Edit"         ,individual,"-1");
					multiselectd     = fDriver.getTagData("MultiSelect"  ,individual,"-1");
					ysize[1]         = fDriver.getTagData("Max"          ,individual,"");         //Max
					ysize[2]         = fDriver.getTagData("Min"          ,individual,"");         //Min
					ysize[3]         = fDriver.getTagData("DataValueIni" ,individual,"");         //DataValueIni
					ysize[4]         = fDriver.getTagData("Initial"      ,individual,"");         //Initial
					ysize[5]         = fDriver.getTagData("DataValueDef" ,individual,"");         //DataValueDef
					ysize[6]         = fDriver.getTagData("Default"      ,individual,"");         //Default
					text             = fDriver.getTagData("TOOL"        ,individual,"");
					
					radioButtonStyled = fDriver.pdfmarkRadioButtonStyleConvert(fDriver.getTagData("Style",individual,""));    //Style
					export = fDriver.getTagData("DataValue"    ,individual,""); 
	
					if (!ysize[4].equals("")) {
						int stringdata = fDriver.getStringTagCount(ysize[4]);
						if (stringdata != -1) {
							selectTextitemData = new String[stringdata];
							selectTextitemfData = new String[stringdata];
							for (int i = 0; i < stringdata; i++) {
								selectTextitemfData[i] = "(\\376\\377" + fDriver.pdfmarkStringConv(fDriver.getTagData("Item"+(i+1),ysize[4],""))+")";
							}
							for (int i = 0; i < stringdata; i++) {
								selectTextitemData[i]  = "(\\376\\377" + fDriver.pdfmarkStringConv(fDriver.getTagData("Item"+(i+1),ysize[3],""))+")";
							}
						}
					}
				}

				// The driver folds the type and the flag values into one field flag number, which
				// is written as a string in the object call.
				int flagj =  fDriver.pdfmarkFieldFlagOption(type,Integer.parseInt(selectcheckdValue),Integer.parseInt(readabled),
					Integer.parseInt(unwrappedScrolld), Integer.parseInt(passwordd), Integer.parseInt(fileSelectd),
					Integer.parseInt(editNamed), Integer.parseInt(multiselectd));

				// In combo box mode 2, two objects with the same element name, geometry and data
				// are written: one with the plain name and one with "_Dummy" appended.
				// fComboBoxNameMode 0 gives the plain name to the first object.
				if(type.equals("ComboBox") && fComboBoxMode == 2) {
					String ve = "";

					if (fComboBoxNameMode == 0) {
						ve = namel;
					} else {
						ve = namel + "_Dummy";
					}

                    fDriver.pdfmarkObject(Integer.parseInt(fDriver.pdfmarkObjectTypeConvert(type)), elementName,ve,
                        	fpageNo, Left, Top, Right, Bottom, border,
                        	lineshape, 0, ysize[0], linewidth, shadow, defaultvalue, textColor, backColor, text,
                        	individual,namep, "",
                        	PointSize, rgbColor,""+flagj,
                        	selectcheckdValue, export,radioButtonStyled,"", selectTextitemfData, selectTextitemData,
                        	ysize[6], ysize[5], 2, "", "", null, "", "", "");

                    // The names swap for the second object, so each of the two names is used once
                    // per combo box.
                    if (fComboBoxNameMode == 0) {
                    	ve = namel + "_Dummy";
                    } else {
                    	ve = namel;
                    }

                    fDriver.pdfmarkObject(Integer.parseInt(fDriver.pdfmarkObjectTypeConvert(type)), elementName,ve,
                        	fpageNo, Left, Top, Right, Bottom, border,
                        	lineshape, 0, ysize[0], linewidth, shadow, defaultvalue, textColor, backColor, text,
                        	individual,namep, "",
                        	PointSize, rgbColor,""+flagj,
                        	selectcheckdValue, export,radioButtonStyled,"", selectTextitemfData, selectTextitemData,
                        	ysize[6], ysize[5], 2, "", "", null, "", "", "");
				} else {
	                // Every other type, and combo boxes in other modes, is written once, with -1
	                // in place of the 2 passed in mode 2.
	                fDriver.pdfmarkObject(Integer.parseInt(fDriver.pdfmarkObjectTypeConvert(type)), elementName,namel,
	                    fpageNo, Left, Top, Right, Bottom, border,
	                    lineshape, 0, ysize[0], linewidth, shadow, defaultvalue, textColor, backColor, text,
	                    individual,namep, "",
	                    PointSize, rgbColor,""+flagj,
	                    selectcheckdValue, export,radioButtonStyled,"", selectTextitemfData, selectTextitemData,
	                    ysize[6], ysize[5],-1, "", "", null, "", "", "");
				}

				// Records the field for the global JavaScript. rgbColor, backColor and textColor
				// are stored as three numbers each, which keeps the twelve-entry stride that
				// endDocument reads.
				pdfmarkfieldSave(type, namel, fFrontFieldRepeat, sBrpCnt, rgbColor, backColor, textColor, 1, colorNo);

		}
	}

	/**
	 * Page unit output process
	 */
	protected void pageOut() {

		// Order within a page: page setup, boxes, bitmaps, barcodes, lines, texts, then fields, so
		// the fields lie on top of the drawn form.
		pageOutStart();

		// Begin and end page setup enclose the size, tray and duplex commands.
		fDriver.putBeginPageSetup();

		// fPageSize is set once and never cleared here, so only the first page of the job writes
		// the page size.
		if (!fPageSize) {
			fDriver.putPageSize(fPaperSize, fDirection, fnRenL, fnRenW, fPDFmark);
			fPageSize = true;
   		}
		//selectTray
		if(!(fhopper==0) && !(fCurHopper==fhopper)) {
			fDriver.selectTray(fhopper);
			fCurHopper = fhopper;
	    }

		// Duplex setup is written only on the first page of the job.
		if(!(fPageSetupDuplex==1)) {
	    	fDriver.PageSetupDuplex(fDuplexMode,fDirection);
			fPageSetupDuplex = 1;
		}

		fDriver.putEndPageSetup();

		// The driver receives direction, paper size, continuous paper size and resolution after
		// page setup and before anything on the page is drawn.
		fDriver.setConfigXY(fDirection,fPaperSize,fnRenL,fnRenW,fPDFmark);

		fDriver.setCmtResol(fResolution);
		fDriver.setLineConfig();

		//Boxes
		drawBoxes();

		//Bitmaps
		drawBitmaps();

		//Barcode
		drawBarcodes();

		fDriver.setProc(1);

		//Lines
		drawLines();

		// fnWidth holds the width of the last box or line drawn, and it becomes the current width
		// before the texts.
		fDriver.setLineConfig2(fnWidth);
		fDriver.setLineWidth(fnWidth);


		// Clearing the cached font command forces setAtt to write the first text's font again on
		// this page.
		fCurMsg = "";

		//Text
		drawTexts();

		// fRpCountData grows on every page by the larger of the text field count and the pdfmark
		// count, keeping earlier rows. This is needed because fFieldCount keeps counting across
		// pages until initAcroFormStatus resets it. Example: 30 rows, 12 text fields and 8 entries
		// give 42 rows.
		fPDFMarkCount = fForm.getPDFMarkCount();

		if (fPDFMarkCount < fForm.getTextFieldCount()) {
			if (fRpCountData != null) {
				String[][] oldfRpCountData = fRpCountData;
				fRpCountData = new String[oldfRpCountData.length + fForm.getTextFieldCount()][3];
				for (int i = 0; i < oldfRpCountData.length; i++) {
					fRpCountData[i][0] = oldfRpCountData[i][0];
					fRpCountData[i][1] = oldfRpCountData[i][1];
					fRpCountData[i][2] = oldfRpCountData[i][2];
				}
				oldfRpCountData = null;
			} else {
				fRpCountData = new String[fForm.getTextFieldCount()][3];
			}
		} else {
			if (fRpCountData != null) {
				String[][] oldfRpCountData = fRpCountData;
				fRpCountData = new String[oldfRpCountData.length + fPDFMarkCount][3];
				for (int i = 0; i < oldfRpCountData.length; i++) {
					fRpCountData[i][0] = oldfRpCountData[i][0];
					fRpCountData[i][1] = oldfRpCountData[i][1];
					fRpCountData[i][2] = oldfRpCountData[i][2];
				}
				oldfRpCountData = null;
			} else {
				fRpCountData = new String[fPDFMarkCount][3];
			}
		}

		//Fields
		drawFields();

		pageOutEnd();
	}

	/**
	 * Start of the page output
	 */
	protected void pageOutStart() {
		// fpageNo counts all pages of the job and numbers the bookmarks. fPageCount counts pages
		// since the last form change.
		fpageNo++;
		fPageCount++;
		fDriver.setPageNo(fpageNo);
	}

	/**
	 * End of the page output
	 */
	protected void pageOutEnd() {
		// Closes the page after its fields have been written.
		fDriver.putEndPage();
	}

	/**
	 * Start mode vector drawing process.
	 */
	protected void beginVectorMode() {
	}

	/**
	 * Start mode vector drawing process end.
	 */
	protected void endVectorMode() {
	}

	/**
	 * Start of drawing process text mode.
	 */
	protected void beginTextMode() {
		drawTextsStart();
	}

	/**
	 * End of drawing process text mode.
	 */
	protected void endTextMode() {
	}

	/**
	 * Drawing process of the box
	 */
	protected void drawBoxes(BoxDataAccess[] boxes) {
		// Two passes over the same array: the first draws boxes without an outline (outline 0),
		// the second those with one, so outlined boxes are drawn over the filled ones.
		drawBoxesStart();
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < boxes.length; j++) {
				BoxDataAccess box = boxes[j];
				if ((i != 0 || box.getOutline() == 0)
					&& (i != 1 || box.getOutline() != 0)) {
					drawBox(box);
				}
			}
		}
		drawBoxesEnd();
	}

	/**
	 * Start of box drawing process.
	 */
	protected void drawBoxesStart() {
		// The boxes of each page start with line width and kind unknown, so the first box writes
		// both.
		initBoxStatus();
	}

	/**
	 * Box drawing process ends.
	 */
	protected void drawBoxesEnd() {
	}

	/**
	 * Box drawing process
	 */
	protected void drawBox(BoxDataAccess boxdata) {
		drawPrimitiveBox(boxdata);
	}

	/**
	 * Drawing process of the box
	 */
	protected void drawPrimitiveBox(BoxDataAccess b) {
		int res = getResolution();
		final int x1 = b.getStartX(res);
		final int y1 = b.getStartY(res);
		final int x2 = b.getEndX(res);
		final int y2 = b.getEndY(res);
		final int kind = b.getKind();
		final int lineWidth = b.getWidth(res);
		// Only the low four bits of the corner value are kept. In makeOneOfBoxData, bit 1 is the
		// corner at x1,y1, bit 2 at x2,y1, bit 4 at x1,y2 and bit 8 at x2,y2, and 15 selects all
		// four.
		final int lineCorner = b.getCorner() & 0xF;
		final int cornerKind = b.getCornerKind();
		final int radius = b.getRadius(res);
		final int fillType = b.getPaint();
		final int fillLevel = b.getGrayLevel();
		final int outLine = b.getOutline();

		int lrr = -1;
		int lrg = -1;
		int lrb = -1;
		int fr = -1;
		int fg = -1;
		int fb = -1;

		boolean paintFlag = true;

		int lineColor = b.getLineColorNo(fCurrentPage);
		int paintColor = b.getPaintColorNo(fCurrentPage);
		// Stored for pageOut, which sets this width after the lines.
		fnWidth = lineWidth;

		// On a monochrome form both color numbers become -1, so makeOneOfBoxData fills with gray
		// levels.
		if (fColor) {
			if (lineColor != -1) {
				PaletteColorRGBAccess myRGB = fForm.getPaletteColorRGB(lineColor);
				lrr = myRGB.getRed();
				lrg = myRGB.getGreen();
				lrb = myRGB.getBlue();
			}
			if (paintColor != -1) {
				PaletteColorRGBAccess myRGB = fForm.getPaletteColorRGB(paintColor);
				fr = myRGB.getRed();
				fg = myRGB.getGreen();
				fb = myRGB.getBlue();
			}
		} else {
			lineColor = -1;
			paintColor = -1;
		}

		// A filled box without an outline needs only one call, which fills.
		if ((fillType != 0) && (outLine == 0)) {
			makeOneOfBoxData(x1, y1, x2, y2, lineCorner, radius, fillType, fillLevel, outLine,
					cornerKind, lineWidth, kind,
					lineColor, paintColor, lrr, lrg, lrb, fr, fg, fb);
			paintFlag = false;
		}

		// With an outline, the first call fills and the second strokes the border with fill type
		// 0. Fill type 17 has no second call, because its fill call already ends with a stroke.
		// Fill type 0 with an outline gets only the stroke, and a box with neither fill nor
		// outline draws nothing.
		if (paintFlag) {
			if ((fillType != 0) && (outLine == 1)) {
				paintFlag = makeOneOfBoxData(x1, y1, x2, y2, lineCorner, radius, fillType, fillLevel, outLine,
						cornerKind, lineWidth, kind,
						lineColor, paintColor, lrr, lrg, lrb, fr, fg, fb);
			}
			if (paintFlag && (fillType != 17) && (outLine == 1)) {
				makeOneOfBoxData(x1, y1, x2, y2, lineCorner, radius, 0, 0, outLine,
						cornerKind, lineWidth, kind,
						lineColor, paintColor, lrr, lrg, lrb, fr, fg, fb);
			}
		}
	}


	/**
	 * Line of drawing process
	 */
	protected void drawLinesStart() {
		// Resets the cached line width, kind and color before the page's lines are drawn.
		initLineStatus();
	}

	/**
	 * Line of drawing process ends
	 */
	protected void drawLinesEnd() {
	}

	/**
	 * Line of drawing process
	 */
	protected void drawLine(LineDataAccess linedata) {
		drawPrimitiveLine(linedata);
	}

	/**
	 * Line of drawing process
	 */
	protected void drawPrimitiveLine(LineDataAccess l) {
		int res = getResolution();
		int x1 = l.getStartX(res);
		int y1 = l.getStartY(res);
		int x2 = l.getEndX(res);
		int y2 = l.getEndY(res);
		int lineWidth = l.getWidth(res);
		int kind = l.getKind();
		int lrr = -1;
		int lrg = -1;
		int lrb = -1;

		fnWidth = lineWidth;

		// Width and kind are written only when they differ from the cached values, which the Start
		// methods reset to -1.
		if (fCurLineWidth != lineWidth) {
			fDriver.setLineWidth2(lineWidth);
			fCurLineWidth = lineWidth;
		}
		if (fCurLineKind != kind) {
			fDriver.setLineKind(kind);
			fCurLineKind = kind;
		}

		int lineColorff = l.getColorNo(fCurrentPage);

		// A line with no palette color (-1) writes no color and keeps whatever color is currently
		// set.
		if (lineColorff != -1) {
			PaletteColorRGBAccess myRGB = fForm.getPaletteColorRGB(lineColorff);

			lrr = myRGB.getRed();
			lrg = myRGB.getGreen();
			lrb = myRGB.getBlue();
		}

		if (lineColorff != -1) {
			if (fCurLineColor != lineColorff) {
				fDriver.output(GetRgbScaleString(lineColorff,0,lrr, lrg, lrb)+" r");
				fDriver.putEnter();
				fCurLineColor = lineColorff;
			}
		}
		// The driver takes the coordinates in the order x1, x2, y1, y2, together with the values
		// it needs to flip y.
		fDriver.drawLine(x1, x2, y1, y2, fnDotY,fnSizeY,fnAdjustY);
	}

	protected void drawTextsStart() {
	}

	protected void drawTextsEnd() {
	}

	protected void drawVariablePitchText(TextDataAccess tt) {
		drawPrimitiveText(tt);
	}

	/**
	 * Text output
	 */
	protected void drawPrimitiveText(TextDataAccess t) {

		// fTextData records that text was drawn on the first page.
		if(fpageNo == 1) {
			fTextData = "ON";
		}

		int res = getResolution();
		final byte[] str = t.getString();
		final int x = t.getPosX(res);
		final int y = t.getPosY(res);
		final int kind = t.getKind();
		final int hankind = t.getHanKind();
		final int point = t.getPoint();
		final int hSizeU = t.getHSizeU();
		final int hSizeD = t.getHSizeD();
		final int wSizeU = t.getWSizeU();
		final int wSizeD = t.getWSizeD();
		final int dir = t.getDir();
		final int roll = t.getRoll();
		final int hanZen = t.getHanZen();
		int bright = t.getBright();
		final int bold = t.getBold();
		final int italic = t.getItalic();
		final int outline = t.getOutline();
		final int shadow = t.getShadow();
		final TextPitch pitch = t.getPitch(res);
		int imewidth = pitch.getMoji2XDot();
		int hDot = pitch.getMojiYDot();
		final Position[] pos = pitch.getPositions(x, y);
		// The point size becomes dots and is scaled by the height and width ratios, with integer
		// division. 40 dots with hSizeU 2 and hSizeD 1 give hPoint 80. A zero divisor throws
		// ArithmeticException.
		int point2Dot = pointToDpi(point, 1);
		int hPoint = point2Dot * hSizeU / hSizeD;
		int wPoint = point2Dot * wSizeU / wSizeD;
		// Fractional pitch in units of 1/100000 dot. The remainder accumulated below adds one or
		// two extra dots to the next character once it passes 99999.
		final long pitchSyouSuu = pitch.getPitchSyosu();
		int pitchZansa = 0;

		int rr = -1;
		int rg = -1;
		int rb = -1;

		int slant = 0;

		int col2 = 0;
		int rol2 = 0;

		int wDotPlus = 0;

		int maxdot = 0;

		// fFontName must hold two names separated by a comma, the first for kind 0 and the second
		// for other kinds. Without a comma, substring throws StringIndexOutOfBoundsException.
		MinFont = fFontName.substring(0,fFontName.indexOf(","));
		GoFont  = fFontName.substring(fFontName.indexOf(",")+1);

		HanFont = fHanFontName;

		// On the first text after formOut's lines, the line setting is reset to width 1 once.
		if (OVER_RAY) {
			fDriver.setLineConfig2(1);
			OVER_RAY = false;
		}

		int rgb = t.getColorNo(fCurrentPage);

		if (rgb != -1) {
			PaletteColorRGBAccess myRGB = fForm.getPaletteColorRGB(rgb);

			rr = myRGB.getRed();
			rg = myRGB.getGreen();
			rb = myRGB.getBlue();
		}

		String soutai = "";

		// Style name handed to the driver: "MS" normal, "MSB" bold, "OUT" outline. Outlined text
		// ignores the bright setting.
		if (outline == 0) {
			if (bold == 0) {
				soutai = "MS";
			} else {
				soutai = "MSB";
			}
		} else {
			soutai = "OUT";
			bright = 0;
		}

		// Color commands are written only when brightness or color changed since the last text.
		// Bright text is white, and a palette color becomes an "r" command. Text without a palette
		// color switches the driver's bright mode instead.
		if (rgb != -1) {
			if (bright != 0) {
				if (fCurTextBright != bright) {
					fDriver.output("1 1 1 r");
					fDriver.putEnter();
					fCurTextBright = bright;
				}
			} else {
				if ((fCurTextBright != bright) || (fCurTextColor != rgb)) {
					fDriver.output(GetRgbScaleString(rgb,0,rr, rg, rb)+" r");
					fDriver.putEnter();
					fCurTextColor = rgb;
					fCurTextBright = bright;
				}
			}
		} else {
			if (bright != 0) {
				if (fCurTextBright != bright) {
					fDriver.setBright(true);
					fCurTextBright = bright;
				}
			} else {
				if (fCurTextBright != bright || fCurTextColor != rgb) {
					fDriver.setBright(false);
					fCurTextColor = rgb;
					fCurTextBright = bright;
				}
			}
		}


		// slant becomes the shear term of setAtt's font matrix, which only the roll 0 matrix uses.
		// Example: wPoint 100 gives slant 30.
		if (italic == 1) {
			// Italic shear of 17.5 degrees (in radians)
			slant = (int)(wPoint * 0.30543261909027775);
		}

		// i stays 1 until the first setAtt call for this text, and the single-byte font choice
		// below reads it.
		int i = 1;
		int col = 0;
		// c steps over one or two bytes per character, while col counts characters and indexes the
		// position array taken from the pitch.
		for (int c = 0; c < str.length;) {

			int rol = roll;

			// A non-zero result marks a lead byte, and the next byte is read as the trail byte. A
			// lead byte at the end of the array therefore throws ArrayIndexOutOfBoundsException.
			if (DoubleByteCharacter.chkctype(str[c],0)!= 0) {
				c1 = str[c];
				c2 = str[c + 1];
				// The two bytes form one code, e.g. 0x81 and 0x40 give 0x8140, which is used only
				// for the whitespace test. Whitespace is not drawn but still advances col and the
				// pitch.
				int codePage = (((int)str[c] & 0xff) << 8) |
					(int)str[c + 1] & 0xff;

				if (!DoubleByteCharacter.isWhitespace(codePage)) {
					int x2 = pos[col].getX();
					int y2 = pos[col].getY();

					setAtt(1, rol, wPoint, hPoint, kind, hankind, slant, bold, dir);
					i = 0;
					// The shadow width is 9 percent of the larger of the character width and
					// wPoint, so 200 dots give 18. setShadow applies it after the character is
					// written.
					if (shadow == 1) {
						if (imewidth >= wPoint) {
							maxdot = imewidth;
						} else {
							maxdot = wPoint;
						}
						fnShadowRatio = 9;
						fnShadowWidth = (int)((double) (maxdot * fnShadowRatio) / 100);
						fDriver.startShadow();
						fnShadow = true;
					}

					// In vertical writing, characters with lead byte 0x81 pass through
					// dirStringKigou before conversion.
					if (dir == 1) {
						if (((int)c1&0xff) == 0x81) {
							dirStringKigou();
						}
					}

					// With fdirKind (off by default), two codes in vertical writing move right by
					// two thirds of the width and up by two thirds of the height; a width of 60
					// gives +40.
					if (fdirKind && dir == 1) {
						if (((int)c1&0xff) == 0x81 && (((int)c2&0xff) == 0x43 || ((int)c2&0xff) == 0x44)) {
							x2 += imewidth - imewidth/3;
							y2 -= hDot - hDot/3;
						}
					}

					// The bytes become octal escapes in textdata and textdata2. For lead bytes
					// outside the handled ranges, both are empty.
					ConvertStr2PsStrZen(c1, c2);

					// Each roll and direction sets its own origin offset, with y flipped through
					// fnDotY and shifted by fnAdjustY. A roll other than 0, 90, 180 or 270 writes
					// nothing.
					switch (rol) {
						case 0:
							if (dir == 1) {
								fDriver.write_textZen(x2+col2+fnAdjustX + imewidth/2,
										   fnDotY - (y2+rol2) +fnAdjustY,
										   textdata,textdata2,soutai);
							} else {
								fDriver.write_textZen(x2+col2+fnAdjustX,
										   fnDotY - (y2+rol2) - hPoint + hPoint/8 +fnAdjustY,
										   textdata,textdata2,soutai);
							}
							break;
						case 90:
							if (dir == 1) {
								fDriver.write_textZen(x2+col2+fnAdjustX,
										   fnDotY - (y2+rol2) - hPoint + hPoint/2 +fnAdjustY,
										   textdata,textdata2,soutai);
							} else {
								fDriver.write_textZen(x2+col2+fnAdjustX + imewidth - imewidth/8,
										   fnDotY - (y2+rol2) - hPoint +fnAdjustY,
										   textdata,textdata2,soutai);
							}
							break;
						case 180:
							if (dir == 1) {
								fDriver.write_textZen(x2+col2+fnAdjustX + imewidth/2,
										   fnDotY - (y2+rol2) - hPoint +fnAdjustY,
										   textdata,textdata2,soutai);
							} else {
								fDriver.write_textZen(x2+col2+fnAdjustX + imewidth,
										   fnDotY - (y2+rol2) - hPoint +fnAdjustY + hPoint - hPoint/8,
										   textdata,textdata2,soutai);
							}
							break;
						case 270:
							if (dir == 1) {
								fDriver.write_textZen(x2+col2+fnAdjustX + imewidth,
										   fnDotY - (y2+rol2) - hPoint + hPoint/2 +fnAdjustY,
										   textdata,textdata2,soutai);
							} else {
								fDriver.write_textZen(x2+col2+fnAdjustX + imewidth/8,
										   fnDotY - (y2+rol2) - hPoint +fnAdjustY + hPoint,
										   textdata,textdata2,soutai);
							}
							break;
					}

					// Without shadow a line break follows each character; with shadow none is
					// written here.
					if (shadow != 1) {
						fDriver.putEnter();
					}
				}

				// Horizontal full-width characters add twice the fractional pitch; vertical ones
				// add it once and move y instead. Example: pitch 60000 horizontally adds 120000,
				// so the next character moves one dot right and 20000 carries over.
				if (c < str.length) {
					col2 = 0;
					rol2 = 0;
					if (dir == 0) {
						pitchZansa += pitchSyouSuu * 2;

						// A remainder above 199999 gives two extra dots and one above 99999 gives
						// one; the rest carries over to later characters.
						if (pitchZansa > 199999) {
							col2++;
							col2++;
							pitchZansa -= 200000;
						} else if (pitchZansa > 99999) {
							col2++;
							pitchZansa -= 100000;
						}
					} else {
						pitchZansa += pitchSyouSuu;

						if (pitchZansa > 199999) {
							rol2++;
							rol2++;
							pitchZansa -= 200000;
						} else if (pitchZansa > 99999) {
							rol2++;
							pitchZansa -= 100000;
						}
					}
				}
				// A full-width character uses up two bytes.
				c += 2;

			} else {
				c1 = str[c];

				int hankind2 = hankind;

				if (!SingleByteCharacter.isWhitespace(str[c])) {
					int x2 = 0;
					if (dir == 1) {
						// In vertical writing, a half-width character of a field with hanZen 1 is
						// moved right by a quarter of the full width.
						if (hanZen==1) {
							x2 = pos[col].getX()+imewidth/4;
						} else {
							x2 = pos[col].getX();
						}
					} else {
						x2 = pos[col].getX();
					}
					int y2 = pos[col].getY();

					// The byte as an unsigned value from 0 to 255, used by the code tests below.
					int hexcode = ((int)c1) & 0xFF;

					// With fdirhanKind (on by default), three single-byte codes are drawn rotated
					// to 270 degrees in vertical writing.
					if (fdirhanKind && dir == 1) {
						if (hexcode == 0x3d || hexcode == 0x28 || hexcode == 0x29) {
							rol = 270;
						}
					}

					boolean sw = false;

					// These codes are written as octal escapes from textdata, which
					// ConvertStr2PsStrHan fills for the same set; 44 and 37 already lie inside 33
					// to 47.
					if ((hexcode >= 33 && hexcode <= 47)
					  || (hexcode == 92)
					  || (hexcode == 44)
					  || (hexcode == 60)
					  || (hexcode == 62)
					  || (hexcode == 37))	{
						sw = true;
						ConvertStr2PsStrHan(c1);
					}

					// The main font (half-width kind 0) is used after the first setAtt call
					// whenever the text's half-width kind is not 1, and always for bytes 166 to
					// 221. Otherwise the text's half-width kind is kept. At roll 90 or 270 the
					// width is halved and the height doubled, so 80 by 80 becomes 40 by 160.
					if ((hankind2 != 1 && i != 1) || (((int)c1&0xff) >= 166 && ((int)c1&0xff) <= 221)) {
						if (rol != 90 && rol != 270) {
							setAtt(0, rol, wPoint, hPoint, kind, 0, slant, bold, dir);
						} else {
							setAtt(0, rol, wPoint/2, hPoint*2, kind, 0, slant, bold, dir);
						}
						i = 0;
						hankind2 = 0;
					} else {
						if (rol != 90 && rol != 270) {
							setAtt(0, rol, wPoint, hPoint, kind, hankind2, slant, bold, dir);
						} else {
							setAtt(0, rol, wPoint/2, hPoint*2, kind, hankind2, slant, bold, dir);
						}
						i = 0;
					}

					if (shadow == 1) {

						if (imewidth >= wPoint) {
							maxdot = imewidth;
						} else {
							maxdot = wPoint;
						}
						fnShadowRatio = 9;
						fnShadowWidth = (int)((double) (maxdot * fnShadowRatio) / 100);
						fDriver.startShadow();
						fnShadow = true;
					}

					if (sw == false) {
						// With half-width kind 0, the offsets follow roll and direction. Any other
						// kind shifts the character left by 3*wPoint/60, e.g. 6 dots for wPoint
						// 120, and ignores the direction.
						if (hankind2 == 0) {
							wDotPlus = 0;
							switch (rol) {
								case 0:
									if (dir == 1) {
										fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/4,
															  fnDotY - y2 +fnAdjustY,
															  c1,soutai);
									} else {
										fDriver.write_textHan(x2+col2+fnAdjustX + wDotPlus,
														 	  fnDotY - y2 - hPoint + hPoint/8 +fnAdjustY,
														 	  c1,soutai);
									}
									break;

								case 90:
									if (dir == 1) {
										fDriver.write_textHan(x2+col2+fnAdjustX + wDotPlus,
																fnDotY - y2 - imewidth/2 +fnAdjustY,
																c1,soutai);
									} else {
										fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/2,
																fnDotY - y2 - hPoint +fnAdjustY,
																c1,soutai);
									}
									break;

								case 180:
									if (dir == 1) {
										fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/4,
															  fnDotY - y2 - hPoint + hPoint/8 +fnAdjustY,
															  c1,soutai);
									} else {
										fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/2,
															 fnDotY - y2 - hPoint +fnAdjustY + hPoint - hPoint/8,
															 c1,soutai);
									}
									break;

								case 270:
									if (dir == 1) {
										fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/2,
																fnDotY - y2 - imewidth/2 +fnAdjustY,
																c1,soutai);
									} else {
										fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/8,
																fnDotY - y2 - hPoint +fnAdjustY + hPoint,
																c1,soutai);
									}
									break;
							}
						} else {
							wDotPlus = 3*wPoint/60 * -1;
							switch (rol) {
								case 0:
									fDriver.write_textHan(x2+col2+fnAdjustX + wDotPlus,
											fnDotY - y2 - hPoint + hPoint/8 +fnAdjustY,
											c1,soutai);
									break;

								case 90:
									fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/2,
											fnDotY - y2 - hPoint +fnAdjustY,
											c1,soutai);
									break;

								case 180:
									fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/2,
											fnDotY - y2 - hPoint +fnAdjustY + hPoint - hPoint/8,
											c1,soutai);
									break;

								case 270:
									fDriver.write_textHan(x2+col2+fnAdjustX,
											fnDotY - y2 - hPoint +fnAdjustY + hPoint,
											c1,soutai);
									break;
							}
						}
					} else {
						// The escaped branch uses the same positions but writes textdata instead
						// of the raw byte.
						if (hankind2 == 0) {
							wDotPlus = 0;
							switch (rol) {
								case 0:
									if (dir == 1) {
										fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/4,
															  fnDotY - y2+fnAdjustY,
															  textdata,soutai);
									} else {
										fDriver.write_textHan(x2+col2+fnAdjustX + wDotPlus,
												 	  		  fnDotY - y2 - hPoint + hPoint/8 +fnAdjustY,
												 	  		  textdata,soutai);
									}
									break;

								case 90:
									if (dir == 1) {
										fDriver.write_textHan(x2+col2+fnAdjustX + wDotPlus,
												 	  		  fnDotY - y2 - imewidth/2 +fnAdjustY,
												 	  		  textdata,soutai);
									} else {
										fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/2,
																fnDotY - y2 - hPoint +fnAdjustY,
																textdata,soutai);
									}
									break;

								case 180:
									if (dir == 1) {
										fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/4,
															  fnDotY - y2 - hPoint + hPoint/8 +fnAdjustY,
															  textdata,soutai);
									} else {
										fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/2,
															  fnDotY - y2 - hPoint +fnAdjustY + hPoint - hPoint/8,
									 						  textdata,soutai);
									}
									break;

								case 270:
									if (dir == 1) {
										fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/2,
												 	  fnDotY - y2 - imewidth/2 +fnAdjustY,
												 	  textdata,soutai);

									} else {
										fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/8,
												 	  fnDotY - y2 - hPoint +fnAdjustY + hPoint,
												 	  textdata,soutai);
									}
									break;
							}
						} else {
							wDotPlus = 3*wPoint/60 * -1;
							switch (rol) {
								case 0:
									fDriver.write_textHan(x2+col2+fnAdjustX + wDotPlus,
											fnDotY - y2 - hPoint + hPoint/8 +fnAdjustY,
											textdata,soutai);
									break;

								case 90:
									fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/2,
											fnDotY - y2 - hPoint +fnAdjustY,
											textdata,soutai);
									break;

								case 180:
									fDriver.write_textHan(x2+col2+fnAdjustX + imewidth/2,
											fnDotY - y2 - hPoint +fnAdjustY + hPoint - hPoint/8,
											textdata,soutai);
									break;

								case 270:
									fDriver.write_textHan(x2+col2+fnAdjustX,
											fnDotY - y2 - hPoint +fnAdjustY + hPoint,
											textdata,soutai);
									break;
							}
						}
					}

					if (shadow != 1) {
						fDriver.putEnter();
					}
				}

				// A single-byte character adds the fractional pitch once and moves the next
				// character by at most one dot, through col2 in both directions.
				if (c < str.length) {
					col2 = 0;
					rol2 = 0;
					if (dir == 0) {
                        pitchZansa += pitchSyouSuu;
						if (pitchZansa > 99999) {
							col2++;
							pitchZansa -= 100000;
						}
					} else {
						pitchZansa += pitchSyouSuu;
						if (pitchZansa > 99999) {
							col2++;
							pitchZansa -= 100000;
						}
					}
				}
				c++;
			}

			// The shadow started for this character is finished with its width, and the flag is
			// cleared for the next character.
			if (fnShadow) {
				if (shadow == 1) {
					fDriver.setShadow(outline,fnShadowWidth);
				}
				fnShadow = false;
			}

			col++;
		}
	}

	/**
	 * Writes the font matrix and the font selection for one character as one command ending in "
	 * MF", but only when it differs from the last one written. imewidth2 is the italic shear used
	 * by the roll 0 matrix, and han_zen 1 selects a full-width font.
	 */
	public void setAtt(int han_zen, int roll, int wPoint2, int hPoint2, int kind2,
			int hankind2, int imewidth2,int bold2,int dir) {

		String Data = "";
		// bold line width
		if ((fCurTextBold != bold2)) {
			// Only a change to bold writes anything. "blw" becomes the larger of width and height
			// divided by 60, at least 1, so 90 by 120 gives 2. fCurTextBold is updated only in
			// that case.
			if (bold2 == 1) {
			   int ww;
			   if (wPoint2 >= hPoint2) {
				   ww = wPoint2;
			   } else {
				   ww = hPoint2;
			   }
			   int bb = ww / 60;
			   if (bb == 0) {
				   bb = 1;
			   }
			   fDriver.output("blw "+bb+" def");
			   fDriver.putEnter();
			   fCurTextBold = bold2;
		   }
		}

		int Wdata;
		int Hdata;

		// At roll 90 and 270, width and height change places so the matrix axes match the rotated
		// glyph.
		if (roll == 90 || roll == 270) {
			Wdata = hPoint2;
			Hdata = wPoint2;
		} else {
			Wdata = wPoint2;
			Hdata = hPoint2;
		}

		// Roll 0 gives [W 0 shear H 0 0]. Rolls 90, 180 and 270 rotate the axes and carry no
		// shear, and any other roll leaves the matrix out.
		switch (roll) {
			case 0:
				Data = "["+Wdata+" 0 "+imewidth2+" "+Hdata+" 0 0]";
				break;
			case 90:
				Data = "[0 "+Wdata+" -"+Hdata+" 0 0 0]";
				break;
			case 180:
				Data = "[-"+Wdata+" 0 0 -"+Hdata+" 0 0]";
				break;
			case 270:
				Data = "[0 -"+Wdata+" "+Hdata+" 0 0 0]";
				break;
			default:
				break;
		}

		//Font set
		if (han_zen == 1) {
			// Full-width text uses MinFont for kind 0 and GoFont otherwise. Half-width kind 1 uses
			// HanFont, and other half-width kinds follow the same kind rule.
			if (kind2 == 0) {
				Data = Data+fDriver.setFontMinR(dir, MinFont);
			} else {
				Data = Data+fDriver.setFontMinR(dir, GoFont);
			}
		} else {
			if (hankind2 == 1) {
				Data = Data+fDriver.setHanFontR(HanFont);
			} else {
				if(kind2 == 0) {
					Data = Data+fDriver.setFontMinR(dir, MinFont);
				}
				else {
					Data = Data+fDriver.setFontMinR(dir, GoFont);
				}
			}
		}

		Data = Data+" MF";

		// Comparing with fCurMsg skips repeats; pageOut clears it so that each page writes its
		// first font.
		if (!fCurMsg.equals(Data)) {
			fDriver.output(Data);
			fDriver.putEnter();
			fCurMsg = Data;
		}

		// These fields remember the attributes last passed in, whether or not the font command was
		// written.
		fCurTextWDot = Wdata;
		fCurTextnItalicAdjX = imewidth2;
		fCurTextHDot = Hdata;
		fCurTextHanZen = han_zen;
		fCurTextKind = kind2;
		fCurTextHanKind = hankind2;
		fCurTextRoll = roll;
		fCurTextDir = dir;
	}

	/**
	 * Builds the path for one box, then fills and/or strokes it. The corner radius is limited,
	 * line color, width and kind are set, and the fill mode is chosen from fillType. The outline
	 * path is then written with chamfered (cornerKind 1) or rounded (cornerKind 0) corners,
	 * followed by a closing fill or stroke command. The returned flag is true on every path.
	 */
	protected boolean makeOneOfBoxData(int x1, int y1, int x2, int y2, int lineCorner, int radius, int fillType, int fillLevel, int outLine,
			int cornerKind, int lineWidth, int lineKind, int lineColor, int paintColor, int lr, int lg, int lb, int fr, int fg, int fb) {

		int fLevel = 0;
		int bpdfcolorp = 1;

		// Square root of 2; a chamfer's corner offset is radius times this, so radius 10 gives 14.
		double receive = 1.4142135623730951;

		boolean paintFlag = true;

		// Gray values indexed by fillLevel/10, so levels 0 to 109 stay in range; 75 selects
		// "0.750".
		final String gray[] = {"0", "0.1", "0.2", "0.3", "0.4","0.5","0.6","0.750","0.9","0.980","1"};

		// Without a radius, no corner is shaped.
		if (radius == 0) {
			lineCorner = 0;
		}

		// Limit the corner radius to the box size
		if (AdjustmentCorner) {
			// Rounded boxes with all four corners keep the radius at most half the shorter side
			// minus 2. Rounded boxes with fewer corners, and all chamfered boxes, keep it at most
			// a third of the shorter side.
			if (radius != 0) {
				if (cornerKind == 0) {
					if (lineCorner == 15) {
						int kan1 = Math.abs(x1 - x2);
						int kan2 = Math.abs(y1 - y2);

						if (kan1 < kan2) {
							kan2 = kan1;
						}

						// kan2 is the shorter side. Example: 100 by 60 with radius 40 limits the
						// radius to 60/2 - 2 = 28.
						if (radius > ((kan2/2) -2)) {
							radius = (kan2/2)-2;
						}
					} else {
						int kan1 = Math.abs(x2 - x1);
						int kan2 = Math.abs(y2 - y1);

						int kan3 = kan1 - kan2;

						if (kan3 < 0) {
							kan2 = kan1;
						}

						if (lineCorner == 15) {
							if (radius > (kan2/2)) {
								radius = kan2/2;
							}
						} else {
							if (radius > (kan2/3)) {
								radius = kan2/3;
							}
						}
					}
				} else if (cornerKind == 1) {
					int kan1 = Math.abs(x2 - x1);
					int kan2 = Math.abs(y2 - y1);

					int kan3 = kan1 - kan2;

					if (kan3 < 0) {
						kan2 = kan1;
					}

					if (lineCorner == 15) {
						if (radius > (kan2/3)) {
							radius = (kan2/3);
						}
					} else {
						if (radius > (kan2/3)) {
							radius = kan2/3;
						}
					}
				}
			}
		}

		// The line color is set whenever either color is given. With only a paint color, lineColor
		// -1 gives black "0.0 0.0 0.0".
		if (lineColor != -1 || paintColor != -1) {
			fDriver.output(GetRgbScaleString(lineColor,0,lr ,lg, lb)+" r");
			fDriver.putEnter();
		}

		// Width and kind are written only when changed, sharing the cache with line drawing.
		if (fCurLineWidth != lineWidth) {
			fDriver.setLineWidth2(lineWidth);
			fCurLineWidth = lineWidth;
		}
		if (fCurLineKind != lineKind) {
			fDriver.setLineKind(lineKind);
			fCurLineKind = lineKind;
		}

		// bpdfcolorp chooses the closing step: 3 is a level fill (type 17, level in tenths), 1 a
		// solid fill (type 1), 2 a pattern fill (types 2 to 23 except 17), and 0 no fill.
		if (fillType == 17) {
			bpdfcolorp = 3;

			if (fillLevel == 0) {
				fLevel = 0;
			} else {
				fLevel = (fillLevel /10);
			}
		}else if(fillType == 1) {
				// A solid fill with no colors at all sets gray 0 first, and fLevel 0 then picks
				// "0" from the gray table.
				if (lineColor == -1 && paintColor == -1) {
					fDriver.output("0 g");
					fDriver.putEnter();
				}
				bpdfcolorp = 1;
				fLevel = 0;
		} else if (fillType >= 1 && fillType <= 23) {
			// Pattern fills switch to a pattern color space over RGB when a paint color is given
			// and over gray otherwise, inside a saved graphics state that the closing "gr"
			// restores.
			if (paintColor != -1 ) {
				fDriver.output("gs [/Pattern [/DeviceRGB]]"+" setcolorspace");
				fDriver.putEnter();
			} else {
				fDriver.output("gs [/Pattern /DeviceGray]"+" setcolorspace");
				fDriver.putEnter();
			}
			bpdfcolorp = 2;
		} else {
			bpdfcolorp = 0;
		}

		// A plain unfilled rectangle needs no path. RS gets the left x, the flipped bottom y, the
		// width and the height.
		if(radius == 0 && fillType == 0) {
			fDriver.output(""+(x1+fnAdjustX)+" "+(fnDotY -y2+fnAdjustY)+" "+(x2-x1)+" "+(y2-y1)+" RS");
			fDriver.putEnter();
		} else {
			// The chamfer path starts at the top-left, runs down the left side, along the bottom,
			// up the right side and back along the top. Each corner bit replaces its corner with a
			// diagonal cut of size q.
			if(cornerKind==1) {
				// Chamfered corners
				int q =  (int)(radius*receive);
				int qq = q;

				if ((lineCorner & 1) != 0) {
					// Rectangular_Revision starts the path beyond the top-left cut so the first
					// and last segments overlap at the joint. Without a cut, the start is raised
					// by half the line width when that width exceeds 1.
					if (Rectangular_Revision) {

						// The start lies on the cut's diagonal, measured from its lower end by the
						// cut length plus lineWidth/4, so it passes the upper end. Example: q 14
						// and lineWidth 8 give offsets of about 15.41 in both x and y.
						double qx1 = x1+q+fnAdjustX-(x1+fnAdjustX);
						double qx2 = fnDotY-y1+fnAdjustY-(fnDotY -(y1+qq)+fnAdjustY);

						double qx = Math.sqrt((qx1 * qx1) + (qx2 * qx2));
						double Makedata1 = (qx + (lineWidth/4))*qx1/qx;
						double Makedata2 = (qx + (lineWidth/4))*qx2/qx;

						fDriver.output("n "+(x1+fnAdjustX+ Makedata1)+" "+(fnDotY-(y1+qq)+fnAdjustY+ Makedata2)+" M"+" "+(x1+fnAdjustX)+" "+(fnDotY -(y1+qq)+fnAdjustY)+" L");
					} else {
						fDriver.output("n "+(x1+q+fnAdjustX)+" "+(fnDotY -y1+fnAdjustY)+" M"+" "+(x1+fnAdjustX)+" "+(fnDotY -(y1+qq)+fnAdjustY)+" L");
					}

					fDriver.putEnter();
				} else {
					if (!Rectangular_Revision ) {
						fDriver.output("n "+(x1+fnAdjustX)+" "+(fnDotY -y1+fnAdjustY)+" M ");
					} else {
						double startY;
						if (lineWidth > 1) {
							startY = (fnDotY -y1+fnAdjustY) + ((double)lineWidth / (double)2);
						} else {
							startY = fnDotY -y1+fnAdjustY;
						}
						fDriver.output("n "+(x1+fnAdjustX)+" "+startY+" M ");
					}
					fDriver.putEnter();
				}

				if ((lineCorner & 4) != 0) {
					fDriver.output(""+(x1+fnAdjustX)+" "+(fnDotY -(y2-qq)+fnAdjustY)+" L");
				} else {
					fDriver.output(""+(x1+fnAdjustX)+" "+(fnDotY -y2+fnAdjustY)+" L");
				}

				fDriver.putEnter();

				if ((lineCorner & 4) != 0) {
					fDriver.output(""+(x1+q+fnAdjustX)+" "+(fnDotY -y2+fnAdjustY)+" L");
					fDriver.putEnter();
				}

				if ((lineCorner & 8) != 0) {
					fDriver.output(""+(x2-q+fnAdjustX)+" "+(fnDotY -y2+fnAdjustY)+" L");
				} else {
					fDriver.output(""+(x2+fnAdjustX)+" "+(fnDotY -y2+fnAdjustY)+" L");
				}

				fDriver.putEnter();

				if ((lineCorner & 8) != 0) {
					fDriver.output(""+(x2+fnAdjustX)+" "+(fnDotY -(y2-qq)+fnAdjustY)+" L");
					fDriver.putEnter();
				}

				if ((lineCorner & 2) != 0) {
					fDriver.output(""+(x2+fnAdjustX)+" "+(fnDotY -(y1+qq)+fnAdjustY)+" L");
				} else {
					fDriver.output(""+(x2+fnAdjustX)+" "+(fnDotY -y1+fnAdjustY)+" L");
				}

				fDriver.putEnter();

				if ((lineCorner & 2) != 0) {
					fDriver.output(""+(x2-q+fnAdjustX)+" "+(fnDotY -y1+fnAdjustY)+" L");
					fDriver.putEnter();
				}

				if ((lineCorner & 1) != 0) {
					fDriver.output(""+(x1+q+fnAdjustX)+" "+(fnDotY -y1+fnAdjustY)+" L");
				} else {
					fDriver.output(""+(x1+fnAdjustX)+" "+(fnDotY -y1+fnAdjustY)+" L");
				}

				fDriver.putEnter();
			} else if(cornerKind==0) {
				// Rounded corners
				int x3 = x1;
				// The rounded path follows the same order as the chamfered one, starting after the
				// top-left corner when that corner is selected.
				int y3 = y1;

				if ((lineCorner & 1) != 0) {
					x3 = x1 + radius;
					y3 = y1;
				}

				if (!Rectangular_Revision ) {
					fDriver.output("n "+(x3+fnAdjustX)+" "+(fnDotY -y3+fnAdjustY)+" M");
				} else {
					if ((lineCorner & 1) != 0) {
						fDriver.output("n "+(x3+fnAdjustX)+" "+(fnDotY -y3+fnAdjustY)+" M");
					} else {
						if (lineWidth > 1) {
							double startY = (fnDotY -y3+fnAdjustY) + ((double)lineWidth / (double)2);
							fDriver.output("n "+(x3+fnAdjustX)+" "+startY+" M");
						} else {
							fDriver.output("n "+(x3+fnAdjustX)+" "+(fnDotY -y3+fnAdjustY)+" M");
						}
					}
				}

				fDriver.putEnter();

				if ((lineCorner & 1) != 0) {
					// arct rounds each selected corner between its two sides with the given
					// radius; straight segments join the corners.
					fDriver.output(""+(x1+fnAdjustX)+" "+(fnDotY -y1+fnAdjustY)+" "+(x1+fnAdjustX)+" "+(fnDotY -(y1+radius)+fnAdjustY)+" "+radius+" arct");
					fDriver.putEnter();
				}

				if ((lineCorner & 4) != 0) {
					fDriver.output(""+(x1+fnAdjustX)+" "+(fnDotY -(y2-radius)+fnAdjustY)+" L");
				} else {
					fDriver.output(""+(x1+fnAdjustX)+" "+(fnDotY -y2+fnAdjustY)+" L");
				}

				fDriver.putEnter();

				if ((lineCorner & 4) != 0) {
					fDriver.output(""+(x1+fnAdjustX)+" "+(fnDotY -y2+fnAdjustY)+" "+(x1+radius+fnAdjustX)+" "+(fnDotY -y2+fnAdjustY)+" "+radius+" arct");
					fDriver.putEnter();
				}

				if ((lineCorner & 8) != 0) {
					fDriver.output(""+(x2-radius+fnAdjustX)+" "+(fnDotY -y2+fnAdjustY)+" L");
				} else {
					fDriver.output(""+(x2+fnAdjustX)+" "+(fnDotY -y2+fnAdjustY)+" L");
				}

				fDriver.putEnter();

				if ((lineCorner & 8) != 0) {
					fDriver.output(""+(x2+fnAdjustX)+" "+(fnDotY -y2+fnAdjustY)+" "+(x2+fnAdjustX)+" "+(fnDotY -(y2-radius)+fnAdjustY)+" "+radius+" arct");
					fDriver.putEnter();
				}

				if ((lineCorner & 2) != 0) {
					fDriver.output(""+(x2+fnAdjustX)+" "+(fnDotY -(y1+radius)+fnAdjustY)+" L");
				} else {
					fDriver.output(""+(x2+fnAdjustX)+" "+(fnDotY -y1+fnAdjustY)+" L");
				}

				fDriver.putEnter();

				if ((lineCorner & 2) != 0) {
					fDriver.output(""+(x2+fnAdjustX)+" "+(fnDotY -y1+fnAdjustY)+" "+(x2-radius+fnAdjustX)+" "+(fnDotY -y1+fnAdjustY)+" "+radius+" arct");
					fDriver.putEnter();
				}

				if ((lineCorner & 1) != 0) {
					fDriver.output(""+(x1+radius+fnAdjustX)+" "+(fnDotY -y1+fnAdjustY)+" L");
				} else {
					fDriver.output(""+(x1+fnAdjustX)+" "+(fnDotY -y1+fnAdjustY)+" L");
				}

				fDriver.putEnter();
			}
		}

		// Outlined boxes with a solid or level fill fill the path inside gs/gr and then stroke it;
		// without an outline, only the fill is made. A palette paint color is lightened by
		// fillLevel; otherwise the gray table is used.
		if (outLine == 1 && ((bpdfcolorp == 1) || (bpdfcolorp == 3))) {
			if (paintColor != -1 ) {
				fDriver.output("cp gs "+GetRgbScaleString(paintColor,fillLevel,fr ,fg, fb)+" r"+" f gr s n");
				fDriver.putEnter();
			} else {
				fDriver.output("cp gs "+gray[fLevel]+" g"+" f gr s n");
				fDriver.putEnter();
			}
		} else if ((bpdfcolorp == 1) || (bpdfcolorp == 3)) {
			if (paintColor != -1) {
				fDriver.output("cp gs "+GetRgbScaleString(paintColor,fillLevel,fr ,fg, fb)+" r"+" f gr n");
				fDriver.putEnter();
			} else {
				fDriver.output("cp gs "+gray[fLevel]+" g"+" f gr n");
				fDriver.putEnter();
			}
		} else {
			if (bpdfcolorp == 2) {
				// Pattern fills use pattern Ptn(fillType-1). Types 8 to 16 use a fixed lightening
				// of 50 or gray 0.5, and the others the fillLevel color or 0.
				if(fillType>=8 && fillType<=16) {
					if(paintColor != -1) {
						fDriver.output("cp "+GetRgbScaleString(paintColor,50,fr ,fg, fb)+" Ptn"+(fillType-1)+" setcolor f n gr");
						fDriver.putEnter();
					} else {
						fDriver.output("cp 0.5"+" Ptn"+(fillType-1)+" setcolor f n gr");
						fDriver.putEnter();
					}
				} else {
					if(fDirection==1)
					{
						if(fillType==2 || fillType==5 || fillType==18 || fillType==21 ) {
							if(paintColor != -1) {
								fDriver.output("cp "+GetRgbScaleString(paintColor,fillLevel,fr ,fg, fb)+" Ptn"+(fillType-1)+" setcolor f n gr");
								fDriver.putEnter();
							} else {
								fDriver.output("cp 0"+" Ptn"+(fillType-1)+" setcolor f n gr");
								fDriver.putEnter();
							}
						} else if(fillType==3 || fillType==6 || fillType==19 || fillType==22 ) {
							if(paintColor != -1) {
								fDriver.output("cp "+GetRgbScaleString(paintColor,fillLevel,fr ,fg, fb)+" Ptn"+(fillType-1)+" setcolor f n gr");
								fDriver.putEnter();
							} else {
								fDriver.output("cp 0"+" Ptn"+(fillType-1)+" setcolor f n gr");
								fDriver.putEnter();
							}
						} else {
							if(paintColor != -1) {
								fDriver.output("cp "+GetRgbScaleString(paintColor,fillLevel,fr ,fg, fb)+" Ptn"+(fillType-1)+" setcolor f n gr");
								fDriver.putEnter();
							} else {
								fDriver.output("cp 0"+" Ptn"+(fillType-1)+" setcolor f n gr");
								fDriver.putEnter();
							}
						}
					} else {
						if(paintColor != -1) {
							fDriver.output("cp "+GetRgbScaleString(paintColor,fillLevel,fr ,fg, fb)+" Ptn"+(fillType-1)+" setcolor f n gr");
							fDriver.putEnter();
						} else {
							fDriver.output("cp 0"+" Ptn"+(fillType-1)+" setcolor f n gr");
							fDriver.putEnter();
						}
					}
				}

				if((outLine == 1) && (fillType == 0)) {
					fDriver.output("s");
					fDriver.putEnter();
				}
			} else {
				// With no fill, only rounded or chamfered paths are stroked here; plain rectangles
				// of fill type 0 were already drawn by RS.
				if (outLine == 1) {
					if (radius > 0) {
						fDriver.output("s");
						fDriver.putEnter();
					}
				}
			}
		}

		// Always true, so drawPrimitiveBox's second pass depends only on the fill type and the
		// outline.
		return paintFlag;
	}

	/**
	 * Turns a 0-255 palette color into "r g b" with values from 0 to 1, lightened toward white by
	 * fillPercent. 100 gives white, 1 to 99 give d + (1 - d) * p/100, and other values change
	 * nothing. Example: 255, 0, 0 at 50 gives "1.0 0.5 0.5". A colorNo of -1 starts from black.
	 */
	protected String GetRgbScaleString(int paintColorNo, int fillPercent, int r, int g, int b) {

		double d_r = 0;
		double d_g = 0;
		double d_b = 0;

		if (paintColorNo != -1) {
			double rgb_r = r;
			double rgb_g = g;
			double rgb_b = b;

			rgb_r = rgb_r/255;
			rgb_g = rgb_g/255;
			rgb_b = rgb_b/255;

			rgb_r = rgb_r *1000;
			rgb_r = rgb_r /1000;
			d_r = rgb_r + 0;

			rgb_g = rgb_g *1000;
			rgb_g = rgb_g /1000;
			d_g = rgb_g + 0;

			rgb_b = rgb_b *1000;
			rgb_b = rgb_b /1000;
			d_b = rgb_b + 0;
		}

		double fillPercentage = fillPercent;

		if (fillPercentage / 100 == 1.0) {
			d_r = 1.0;
			d_g = 1.0;
			d_b = 1.0;
		} else if (0 < fillPercent && fillPercent < 100) {
			d_r = (d_r + ((1.0 - d_r)/10 * (fillPercentage/10)));
			d_g = (d_g + ((1.0 - d_g)/10 * (fillPercentage/10)));
			d_b = (d_b + ((1.0 - d_b)/10 * (fillPercentage/10)));
		}

		return ""+d_r+" "+d_g+" "+d_b;
	}

	/**
	 * Replaces arrow symbols with their vertical-writing forms.
	 */
	protected void dirStringKigou() {
		// Swaps the trail byte 0xA8 with 0xAB and 0xA9 with 0xAA; other codes stay as they are.
		// The caller has already checked that c1 is 0x81.
		if (((int)c2&0xff) == 0xA8) {
			c1 = (byte)0x81;
			c2 = (byte)0xAB;
		} else if (((int)c2&0xff) == 0xA9) {
			c1 = (byte)0x81;
			c2 = (byte)0xAA;
		} else if (((int)c2&0xff) == 0xAA) {
			c1 = (byte)0x81;
			c2 = (byte)0xA8;
		} else if (((int)c2&0xff) == 0xAB) {
			c1 = (byte)0x81;
			c2 = (byte)0xA9;
		}
	}

	/**
	 * Writes both bytes as backslash octal escapes when the lead byte is 0x80 to 0x9F or 0xE0 and
	 * above; 0x88 and 0x9F give "\210" and "\237". Otherwise both outputs are empty strings.
	 */
	protected void ConvertStr2PsStrZen(byte byte_c1, byte byte_c2) {
		int x = 0;
		String w1 = "";
		String w2 = "";

		x = ((int)byte_c1&0xff);
		if (x >= 0xe0 || (x>=0x80 && x<0xa0)) {
			w1 += "\\";
			String oct = Integer.toOctalString(x);

			// Zero padding keeps each escape three digits long, so a trail byte 0x3F becomes
			// "\077".
			int ban = 3 - oct.length();

			for (int i = 0; i < ban; i++) {
				w1 += "0";
			}

			w1 += oct;

			x = ((int)byte_c2&0xff);

			w2 += "\\";
			oct = Integer.toOctalString(x);

			ban = 3 - oct.length();

			for (int i = 0; i < ban; i++) {
				w2 += "0";
			}

			w2 += oct;
		}
		textdata = w1;
		textdata2 = w2;
	}

	/**
	 * For the listed bytes, textdata becomes one three-digit octal escape, so 0x28 gives "\050".
	 * Other bytes leave textdata unchanged.
	 */
	protected void ConvertStr2PsStrHan(byte byte_c1) {
		int x = 0;
		String w1 = "";
		x = ((int)byte_c1&0xff);

		if ((x >= 0x21 && x <=0x2f)
		 || (x == 0x5c)
		 || (x == 0x2c)
		 || (x == 0x3c)
		 || (x == 0x3e)) {
			w1 += "\\";
			String oct = Integer.toOctalString(x);

			int ban = 3 - oct.length();
			for (int i = 0; i < ban; i++) {
				w1 += "0";
			}

			w1 += oct;
			textdata = w1;
		}
	}

	/**
	 * Writes a 1-bit image at the flipped position, either CCITT-compressed or as raw hex,
	 * according to BitmapEncode. w and h are the drawn size; pixeledWidth and pixeledHeight are
	 * the pixel size.
	 */
	protected void drawMonochromeImage2(int x, int y, int w, int h, int pixeledWidth, int pixeledHeight,
			int colorNo, int res, byte[] bits) {

		int rr = 1;
		int rg = 1;
		int rb = 1;

		// On color forms the palette color of colorNo is looked up, so colorNo must then be a
		// valid index. The resulting color string is passed only to the uncompressed path.
		if (fColor) {
			PaletteColorRGBAccess myRGB = fForm.getPaletteColorRGB(colorNo);
			rr = myRGB.getRed();
			rg = myRGB.getGreen();
			rb = myRGB.getBlue();
		}

		String r1 = GetRgbScaleString(colorNo, 0, rr, rg, rb);

		int tate = fnDotY - y +fnAdjustY;
		int yoko = x+fnAdjustX;

		// fencode 2 writes uncompressed hex. 0 and 1 select CCITT group 0 and group 1, and -1 or
		// any other value selects group -1.
		fencode = fDriver.EncodeConversion(fBitmapEncode);

		if (fencode != 2) {

			CCITTFaxCompressionSpec spec = new CCITTFaxCompressionSpec();	

			int encodeType = 0;
			if (fencode == 0) {
				encodeType = 0;	//G3DIM_1D;
			} else if (fencode == 1) {
				encodeType = 1;	//G3DIM_2D;
			} else if (fencode == -1) {
				encodeType = -1;	//G4;
			} else {
				encodeType = -1;
			}

			spec.setGroup(encodeType);
			spec.setInsertRTC(true);
			// End-of-line codes are inserted for every group except -1, and the RTC sequence is
			// always requested.
			spec.setInsertEOL(encodeType!=-1);

			CCITTFaxCompressor compressor = new CCITTFaxCompressor(spec);

			byte[] compData = { 0 };
			try {
				compData = compressor.compress(bits, pixeledWidth, pixeledHeight);
			} catch (DataFormatException dfe) {
				// On a compression failure, "-2" is printed to standard output and the image is
				// skipped.
				System.out.println("-2");
				return;
			}

			// The driver writes the image header before the data and the trailer after it, both
			// with the same flipped position and encoding.
			fDriver.write_image_Encode(yoko, tate, w, h, pixeledWidth, pixeledHeight, colorNo, fencode);

			StringBuffer sb;
			sb = new StringBuffer(256);
			// Each byte becomes two uppercase hex digits, e.g. 0x0A gives "0A", and the whole
			// image is written as one line.
			for (int i = 0; i < compData.length; i++) {
				String hex = Integer.toHexString(compData[i] & 0xFF).toUpperCase();
				for( int v=0; v < 2-hex.length(); v++ ){
					sb.append("0");
				}
				sb.append(hex);
			}

			String result1 = sb.toString();

			fDriver.output(result1);
			fDriver.putEnter();
			fDriver.write_imageEnd_Encode(yoko, tate, fencode, w, h);

		} else {
			// The uncompressed path writes the raw bits the same way, with the color string r1.
			fDriver.write_image2(yoko, tate, w, h, pixeledWidth, pixeledHeight, colorNo, fencode,r1);

			StringBuffer sb;
			sb = new StringBuffer(256);
			for (int i = 0; i < bits.length; i++) {
				String hex = Integer.toHexString(bits[i] & 0xFF).toUpperCase();
				for( int v=0; v < 2-hex.length(); v++ ){
					sb.append("0");
				}
				sb.append(hex);
			}
			String result1 = sb.toString();
			fDriver.output(result1);
			fDriver.putEnter();
			fDriver.write_imageEnd(w, h);
		}
	}

	/**
	 * The drawn size also serves as the pixel size.
	 */
	protected void drawMonochromeImage(int x, int y, int w, int h, int colorNo, int res, byte[] bits) {
		drawMonochromeImage2(x,y,w,h,w,h,colorNo,res,bits);
	}

	/**
	 * Writes a 24-bit image as lowercase hex, split into pixeledHeight rows of equal length.
	 * fencode keeps the value set by the last monochrome image, or 0 before any.
	 */
	protected void drawColorImage(int x, int y, int w, int h, int pixeledWidth,
			int pixeledHeight, int colorNo, int res, byte[] val) {

		int tate = fnDotY - y +fnAdjustY;
		int yoko = x+fnAdjustX;
		fDriver.write_image_Color(yoko, tate, w , h, pixeledWidth, pixeledHeight, 1, fencode);

		StringBuffer sb;
		sb = new StringBuffer(256);
		for (int i = 0; i < val.length; i++) {
			String hex = Integer.toHexString(val[i] & 0xFF);
			for( int v=0; v < 2-hex.length(); v++ ){
				sb.append("0");
			}
			sb.append(hex);
		}
		String result = sb.toString();
		String sss[] = new String[pixeledHeight];

		// Row length is the hex length divided by the row count, so 36 hex digits over 3 rows give
		// 12 each. A zero height throws ArithmeticException.
		int a = sb.length() / pixeledHeight;

		for (int i = 0; i < pixeledHeight; i++) {
			sss[i] = result.substring(0,a);
			result = result.substring(a);
		}

		// Rows are written bottom-up
		for (int i = pixeledHeight - 1; i != -1; i--) {
			fDriver.output(sss[i]);
			fDriver.putEnter();
		}

		fDriver.write_imageEnd(w, h);
	}

	protected void drawBitmap(BmpDataAccess bitmap) {
		drawbitmapImageWrite(bitmap);
	}

	/**
	 * Loads the bitmap file found through the search path. 1-bit images go to the monochrome
	 * writer; all others are read as 24-bit color. The form's width and height set the drawn size,
	 * and the file's pixel size is passed along. Any exception prints its stack trace and skips
	 * the image.
	 */
	protected void drawbitmapImageWrite(BmpDataAccess bitmap) {
		int res = getResolution();
		int x = bitmap.getPosX(res);
		int y = bitmap.getPosY(res);
		int colorNo = bitmap.getColorNo(fCurrentPage);
		String sfileName = getSearchPath(bitmap.getName());

	    BitmapImage oImg = null;

		int bits=0;
		int w1=0;
		int h1=0;
		int w=0;
		int h=0;
	    byte[] bImgI = null;

		try {

			oImg = new BitmapImage( sfileName );

			bits = oImg.getBitCount();
			w1  = bitmap.getWidth();
		    h1  = bitmap.getHeight();
			w  = oImg.getWidth();
		    h  = oImg.getHeight();

	    	if (bits == 1) {
				bImgI = oImg.get1bitImageBits(false, false, false);
				drawMonochromeImage2(x,y,w1,h1,w,h,colorNo,res,bImgI);
			} else {
				bImgI = oImg.get24bitImageBits(false, false, false);
				drawColorImage(x,y,w1,h1,w,h,colorNo,res,bImgI);
			}

		} catch( Exception e ) {
			e.printStackTrace();
			return;
		}
	}

	protected void baseKeisan(int paperSize, int direction, int nRenx, int nReny) {

		// Paper sizes 0 to 6 take page height and width in points from CMT. Larger sizes compute
		// them from the continuous paper values: width = nReny/254*72 and height = nRenx/6*72, so
		// nRenx 66 gives 792.
		if (paperSize < 7) {
			fnSizeY =  CMT[paperSize][0];
		 	fnSizeX =  CMT[paperSize][1];
		} else {
			fnSizeX = (int)((nReny/(double)254)*72);
			fnSizeY = (int)((nRenx/(double)6)*72);
		}

		// Page height in dots at a fixed 400 per 72 points, so 842 points give 4677. Every y
		// coordinate is flipped against this value.
		fnDotY = (int)(((double) fnSizeY/72)*400);

		// Without pdfmark, the y shift is adjust[paperSize] for both directions; with pdfmark,
		// direction 1 gets 0. paperSize indexes adjust, which has 8 entries, so it must be 0 to 7.
		// The x shift is 66 dots in every case.
		if (!fPDFmark) {
			if(direction == 1) {
				fnAdjustY  = adjust[paperSize];
			} else {
				fnAdjustY  = adjust[paperSize];
			}
		} else {
			if (direction == 1) {
				fnAdjustY  = 0;
			} else {
				fnAdjustY  = adjust[paperSize];
			}
		}
		fnAdjustX  = 66;
	}

	/**
	 * Judges whether the string is full-width (1), half-width (0) or mixed (-1)
	 */
	protected int hanzenjudgment(byte[] charbuf) {
		// Returns 1 when all characters are full-width, 0 when all are half-width, and -1 for a
		// mix or an empty array. A lead byte advances the index by two bytes.
		int hanflag=0;
		int zenflag=0;
		int han_zen = -1;

		int i = 0;
		while (i < charbuf.length) {
			if (DoubleByteCharacter.chkctype(charbuf[i],0)!= 0) {
				zenflag = 1;
				i++;
				i++;
			} else {
				hanflag = 1;
				i++;
			}
		}

		if ((zenflag == 1) && (hanflag == 1)) {
			han_zen = -1;
		} else if((zenflag == 1)  && (hanflag == 0)) {
			han_zen = 1;
		} else if((zenflag == 0)  && (hanflag == 1)) {
			han_zen = 0;
		} else {
			han_zen = -1;
		}
		return han_zen;
	}

	/**
	 * With a comma present, exactly eight comma-separated items are read, and fewer make nextToken
	 * throw NoSuchElementException. Without a comma, the whole string goes into the first slot and
	 * the rest stay empty.
	 */
	public String[] CommentResolution(String com) {
		String[] sisutiU = new String[8];
		for (int i = 0; i < 8; i++) {
			sisutiU[i] = "";
		}

		StringTokenizer st = new StringTokenizer(com);

		if (com.indexOf(",") != -1) {
			for (int coo =0; coo<8; coo++)	{
				sisutiU[coo] = st.nextToken(",");
			}
		} else {
			sisutiU[0] = com;
		}
		return sisutiU;
	}

	/**
	 * Appends one record of twelve entries: the field name, three values each for pw, backColor
	 * and textColor, then FrontLineReset and LineNo. Each color string is split at spaces, as in
	 * "1.0 0.5 0.5". An empty string stores "0" three times for pw and "255" three times for the
	 * others. endDocument reads records in strides of twelve, so each non-empty color needs
	 * exactly three parts.
	 */
	public void pdfmarkfieldSave(String type, String fieldName, int FrontFieldRepeat, String sBrpCnt, String pw, String backColor,
			String textColor, int FrontLineReset, int LineNo) {
		fSavedFieldKind.addElement(fieldName);

		String string = "";
		if (!pw.equals("")) {
			int count = 1;
			for (int i = 0; i < pw.length(); i++) {
				char st2 = pw.charAt(i);
				if (st2 != ' ') {
					string = string + st2;
				} else {
					count++;
					fSavedFieldKind.addElement(string);
					string = "";
				}
			}
			fSavedFieldKind.addElement(string);
		} else {
			fSavedFieldKind.addElement("0");
			fSavedFieldKind.addElement("0");
			fSavedFieldKind.addElement("0");
		}

		string = "";
		if (!backColor.equals("")) {
			int count = 4;
			for (int i = 0; i < backColor.length(); i++) {
				char st2 = backColor.charAt(i);
				if (st2 != ' ') {
					string = string + st2;
				} else {
					count++;
					fSavedFieldKind.addElement(string);
					string = "";
				}
			}
			fSavedFieldKind.addElement(string);
		} else {
			fSavedFieldKind.addElement("255");
			fSavedFieldKind.addElement("255");
			fSavedFieldKind.addElement("255");
		}

		string = "";
		if (!textColor.equals("")) {
			int count = 7;
			for (int i = 0; i < textColor.length(); i++) {
				char st2 = textColor.charAt(i);
				if (st2 != ' ') {
					string = string + st2;
				} else {
					count++;
					fSavedFieldKind.addElement(string);
					string = "";
				}
			}
			fSavedFieldKind.addElement(string);
		} else {
			fSavedFieldKind.addElement("255");
			fSavedFieldKind.addElement("255");
			fSavedFieldKind.addElement("255");
		}

		// The last two entries complete the twelve; drawFieldMake passes the field's color number
		// as LineNo.
		fSavedFieldKind.addElement(""+FrontLineReset);
		fSavedFieldKind.addElement(""+LineNo);
		fFieldKindListCount++;
	}

	private void saveColorPaletteData() {
		// Only color forms are copied, with palette indexes 0 to 15 filling the 16 rows.
		if (fForm.isColor()) {
			for (int i = 0; i < 16; i++) {
				PaletteColorRGBAccess myRGB = fForm.getPaletteColorRGB(i);

				fColorPaletteData[i][0] = myRGB.getRed();
				fColorPaletteData[i][1] = myRGB.getGreen();
				fColorPaletteData[i][2] = myRGB.getBlue();
			}
		}
	}

	/**
	 * Initialize status management variables related line.
	 */
	protected void initLineStatus() {
		// -1 never matches a real attribute, so the next line writes its width, kind and color
		// again.
		fCurLineKind  = -1;
		fCurLineWidth = -1;

		fCurLineColor = -1;
	}
	/**
	 * Initialize status management variables related box.
	 */
	protected void initBoxStatus() {
		fCurLineKind  = -1;
		fCurLineWidth = -1;
	}

	/**
	 * Initialize status management variables related character type.
	 */
	protected void initTextStatus() {
		// All cached text attributes become -1, so the next text writes its color, brightness and
		// bold setting again.
		fCurTextBright = -1;
		fCurTextColor = -1;
	    fCurTextBold = -1;
		fCurTextHDot = -1;
		fCurTextWDot = -1;
		fCurTextKind = -1;
		fCurTextHanKind = -1;
		fCurTextnItalicAdjX = -1;
		fCurTextHanZen = -1;
		fCurTextRoll = -1;
		fCurTextDir = -1;
	}

	/**
	 * Initialize status management variables related to AcroForm.
	 */
	protected void initAcroFormStatus() {
		// Re-enables drawField for the new form. ffFormCount grows by the pages of the previous
		// form (fPageCount - 1, then one more), so 3 pages add 3. fPageCount and fFieldCount, the
		// fRpCountData row index, restart at 0.
		fAcroForm = true;

		ffFormCount += fPageCount -1;
		ffFormCount++;

		fPageCount = 0;
		fFieldCount = 0;
	}
}
