/*
 * Builds label-printer commands in the inherited byte buffer and hands the whole buffer to a
 * VfrSpooler each time a data block is closed. Wrappers around the parent's command methods
 * remember the last direction, spread, pitch, character set, density, speed, media size and base
 * point they sent, and emit a command only when the value changes; opening a block resets part of
 * that memory. For each form, setLabelForm sends the label setup. The control and drawing methods
 * then emit overlays, boxes, images and barcodes, with positions remapped for landscape and
 * turned-out labels. controlOutFinally or controlMultiCut ends the form with print-count and cut
 * commands. Barcode data is completed with check digits, start and stop characters and rotation
 * offsets, or drawn as a bitmap. controlDrawingStartRegist and controlDrawingStartByReset let
 * output emitted after a mark be discarded.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

import jp.co.cybelio.barcode.BarcodeCODE128;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.FileProperties;

/**
 * Subclasses implement getPrinterKind and the abstract text-drawing methods; because the cached
 * wrappers are final, they cannot replace the change-only emission of settings.
 */
abstract class VfrSATOAbstractDriver extends SATOMR410Driver {
	
	/**
	 * Receives the buffer from offset 0 to size() each time Pctl_Data_Send_End closes a block; it
	 * is set by reset(VfrSpooler), which must run before the first block is closed.
	 */
	private VfrSpooler out;
	
	protected Debug fDebug;
	protected boolean isDebugLog;
	protected String fEncodingName;
	
	/**
	 * Label width and length in dots at fResolution, set by setLabelForm; calcOutX and calcOutY
	 * subtract coordinates from them to mirror positions.
	 */
	protected int fRealLabelWidth;
	protected int fRealLabelLength;
	/**
	 * Largest printable horizontal and vertical dot positions, copied from the media size only
	 * when fPrintValidation is positive; validPrintCharPosition rejects positions above them or
	 * below 1.
	 */
	protected int validPrintPositionHorizontal;
	protected int validPrintPositionVertical;
	protected byte fPrintValidation,fCompatible;
	/**
	 * Both flags can be true only for paper size codes above 7. isFreeSizeLandscape follows the
	 * form direction and isFreeSizeTurnOut the TurnOut setting; together they pick one of four
	 * position and rotation mappings.
	 */
	protected boolean isFreeSizeLandscape,isFreeSizeTurnOut;
	
	private int markByDrawStarting;
	/**
	 * Copies per print command, taken from the form's copy count in setLabelForm and replaced in
	 * controlOutStart when a new cut batch begins.
	 */
	private short printQuantity;
	/**
	 * fProportional is 1 for on, 0 for off and -1 for unknown; jisOrSJis holds the last character
	 * set selector sent.
	 */
	private byte fProportional,jisOrSJis;
	/**
	 * True while a data block is open, so repeated start or end calls add no second start or end
	 * command.
	 */
	private boolean stChkFlag;
	/**
	 * Last direction sent; Pctl_Roll and Pctl_Roll_ByTurnOut compare against it, and each block
	 * start sets it to 0.
	 */
	private byte fLastDir;
	private short fLastSpread;
	protected byte fLastRatio;
	private byte fLastSpeed;
	private int fLastMediaSize;
	/**
	 * Last base point correction, packed as x in the upper and y in the lower 16 bits.
	 */
	private int fLastRevise;
	/**
	 * Set when form boxes produced output; the overlay clear, call and entry methods act only
	 * while it is true.
	 */
	private boolean fOverRay;
	/**
	 * Values above 2 select batch cutting, done in controlOutStart, setLabelForm and finallyJob;
	 * values of 2 or less cut each form in controlMultiCut.
	 */
	private byte fCutter;
	/**
	 * Cut argument for controlMultiCut. In batch mode -128 marks that no batch is open, a
	 * "/{SATOCUT}/" rule sets 1, and each cut puts it back to 0.
	 */
	private short fSatoCut;
	/**
	 * Prints still due for the current form and the form's print count; controlMultiCut counts the
	 * first down and reloads it from the second.
	 */
	private int fPrintRemain,fFormPrintCount;
	/**
	 * Carried between controlMultiCut calls; set in initDriver for a positive cutter setting and
	 * cleared after the last print of a multi-print form.
	 */
	private boolean fKeyBreakCutWaitFormMultiPrint;
	
	/**
	 * Snapshot taken by controlDrawingStartRegist and restored by controlDrawingStartByReset,
	 * together with the buffer size.
	 */
	private byte backupLastDir;
	private short backupLastSpread;
	private boolean backupStartCode;
	private byte backupProportional;
	private byte backupJisOrSJis;
	
	protected short fResolution;
	private byte fTurnOut;
	@Deprecated private boolean fOutputClrCmd;
	/**
	 * For BarcodeImagePrint or GS1DataBarImagePrint, a value below 1 makes controlDrawingBarcode
	 * draw a bitmap instead of a command. For CustomerBarcodeImagePrint the value must be exactly
	 * 0.
	 */
	private byte fBarcodeImagePrint;
	private byte fCustomerBarcodeImagePrint;
	/**
	 * 25 selects fallback elements 2:5 and the 125 command; 30, the default 0x1E, selects 1:3 and
	 * the 130 command; 20 selects 1:2 and the 120 command; any other value gets 1:2 elements with
	 * the 130 command.
	 */
	private byte fBarRatio;
	
	private byte fGS1DataBarImagePrint;
	/**
	 * In GS1 DataBar input, the data separator and FNC1 characters are mapped to '|' and '#',
	 * while the character separator and both AI markers are removed.
	 */
	@Deprecated private char fGS1DataBarDataSeparator;
	@Deprecated private char fGS1DataBarFNC1;
	@Deprecated private char fGS1DataBarCharSeparator;
	@Deprecated private char fGS1DataBarAIMarkerStart = '{';
	@Deprecated private char fGS1DataBarAIMarkerEnd = '}';
	@Deprecated private byte fGS1DataBarGTINCDCheck;
	@Deprecated private byte fGS1DataBarExpandedGTINCDCheck;
	@Deprecated
	private byte fBarcodeRollChk;
	/**
	 * Prepended as decimal text to kind 17 data shorter than 11 characters.
	 */
	@Deprecated private byte fnNumberSystem;
	
	/**
	 * When positive, controlDrawingBarcode first tries the element sizes reported by the barcode
	 * itself.
	 */
	private byte fBarRatioRec;
	/**
	 * Narrow dot sizes: Auto (default 3) goes with the fixed ratios, Manual (default 1) with sizes
	 * read from the barcode.
	 */
	private byte fBarWidthNarrowBarDotAuto;
	private byte fBarWidthNarrowBarDotManual;
	/**
	 * Even count of at least 2, handed to the CODE128 string builders; it stays 0 for a new driver
	 * when BugFix bits 1 and 2 are both clear.
	 */
	private int fBarCODE128CodeCSwitchCount;
	private String fCommandBarcodeEncoding;
	
	/**
	 * Mask from the BugFix setting. Bit 0 picks 51 or 52 modules for kind 18, bits 1 and 2 enable
	 * the CODE128 switch count, bit 2 picks the CODE128 builder, and bit 3 picks the JAN check
	 * digit routine.
	 */
	private int fBugFix;
	/**
	 * Positive values abort on validation errors. Values below -1 clear BugFix bit 3 and choose
	 * appendJanCheckDigitPreviousBugFix.
	 */
	private byte fAbortOnError;
	
	
	@Override
	public final void Pctl_Data_Send_Start(){
        if(true != stChkFlag){
        	super.Pctl_Data_Send_Start();
        	stChkFlag = true;
        	fProportional = -1;
            jisOrSJis = 0x00;
        	fLastSpread = 0x0101;
        	fLastDir = 0x0000;
        }
	}
	
	@Override
	public final void Pctl_Data_Send_End(){
        if(true == stChkFlag){
        	super.Pctl_Data_Send_End();
        	stChkFlag = false;
        	out.write(getBuffer(),0,size());
        	resetBuffer();
        }
	}
	
	/**
	 * controlDrawingFormBox calls this with true when a box added commands; Form_Over_Ray_Clear
	 * sets the flag back to false.
	 */
	public final void Pctl_Form_Overlay(boolean fOverRay){
		this.fOverRay = fOverRay;
	}
	
	@Override
	public final void Form_Over_Ray_Clear(){
		if(true == fOverRay){
			Pctl_Data_Send_Start();
			super.Form_Over_Ray_Clear();
			fOverRay = false;
		}
	}
	
	/**
	 * When an overlay is pending, appends the registration command, closes the block, which writes
	 * the buffer to the spooler, and returns true; otherwise emits nothing, leaves any open block
	 * open and returns false.
	 */
	public final boolean Pctl_Form_Overlay_Entry(){
		if(true == fOverRay){
			super.Form_Over_Ray_Entry();
			Pctl_Data_Send_End();
			return true;
		}else
			return false;
	}
	
	@Override
	public final void Form_Over_Ray_Call(){
        if(true == fOverRay){
            Pctl_Data_Send_Start();
			super.Form_Over_Ray_Call();
		}
	}
	
	
	@Override
	public final void Pctl_ProportionalPitchOn(){
		if(1 != fProportional){
			super.Pctl_ProportionalPitchOn();
			fProportional = 1;
		}
	}
	
	@Override
	public final void Pctl_ProportionalPitchOff(){
		if(0 != fProportional){
			super.Pctl_ProportionalPitchOff();
			fProportional = 0;
		}
	}
	
	@Override
	public final void  Pctl_Select_SJis(byte jisOrSJis){
		if(jisOrSJis != this.jisOrSJis){
			super.Pctl_Select_SJis(jisOrSJis);
            this.jisOrSJis = jisOrSJis;
		}
	}

	/**
	 * Halves the density, rounding odd values up, and sends it as ESC '#' 'E' plus one ASCII
	 * digit: 5 becomes (5 + 1) / 2 = 3, sent as '3', and 6 also gives 3. fLastRatio is not reset
	 * at a block start, so a repeated level is skipped even in a new block.
	 */
	public void Pctl_Print_Density(byte fPrintDensity){
		fPrintDensity = (byte) ((byte) (fPrintDensity + 1) / 2);
		if(fPrintDensity != fLastRatio){
	        this.output((byte) 0x1B);
	        this.output((byte) '#');
	        this.output((byte) 'E');
	        this.output((byte)(0x30 + fPrintDensity));
	        fLastRatio = fPrintDensity;
		}
	}
	
	@Override
	public final void Pctl_Print_Speed(byte fPrintSpeed){
		if(fPrintSpeed != this.fLastSpeed){
			super.Pctl_Print_Speed(fPrintSpeed);
            this.fLastSpeed = fPrintSpeed;
		}
	}
	
	@Override
	public void Pctl_Media_Size(int fDum){
		if(true == isFreeSizeLandscape)
			fDum = ((fDum << 16) | (fDum >>> 16) & 0xFFFF);
		// Zero or negative values, such as the 0 that setLabelForm passes for paper size 7, send
		// nothing and leave the print limits as they were.
		if(0 < fDum){
			if(fDum != fLastMediaSize){
				super.Pctl_Media_Size(fDum);
				fLastMediaSize = fDum;
			}
			// With validation on, the limits follow this value even when the command was skipped
			// as unchanged; the upper half gives the horizontal limit and the lower half the
			// vertical one.
			if(0 < fPrintValidation){
				validPrintPositionHorizontal = fDum >>> 16;
				validPrintPositionVertical   = (short) fDum;
			}
		}
	}
	
	@Override
	public final void Pctl_Base_Point_Revise(int x,int y){
		// Packs the cache key so that (1,1) becomes 0x00010001; y is masked, so a negative y
		// cannot set bits in x's half.
		int pa = (x << 16) | ((0xFFFF) & y);
		if(pa != fLastRevise){
	        super.Pctl_Base_Point_Revise(x,y);
	        fLastRevise = pa;
		}
	}
	
	protected abstract byte getPrinterKind();
	
	/**
	 * Attaches the spooler that later block ends write to, and marks no block open before calling
	 * the inherited reset().
	 */
	protected void reset(VfrSpooler out){
		this.out = out;
		stChkFlag = false;
		reset();
	}
	
	/**
	 * Sets the pitch cache to the unknown value -1, so the next Pctl_ProportionalPitchOn or
	 * Pctl_ProportionalPitchOff emits whatever was sent last.
	 */
	protected final void resetProportional(){
		fProportional = -1;
	}
	
	@Deprecated protected final void setBarRatio(byte fBarRatio){this.fBarRatio = fBarRatio;}
	@Deprecated protected final byte getBarRatio(){return fBarRatio;}
	@Deprecated protected final byte getBarcodeRollChk(){return fBarcodeRollChk;}
	@Deprecated protected final int getCODE128CodeCSwitchCount(){return fBarCODE128CodeCSwitchCount;}
	@Deprecated protected final String getBarcodeEncoding(){return fCommandBarcodeEncoding;}
	@Deprecated protected final byte getBarcodeImagePrint(){return fBarcodeImagePrint;}
	@Deprecated protected final byte getCustomerBarcodeImagePrint(){return fCustomerBarcodeImagePrint;}
	@Deprecated protected final byte getGS1DataBarImagePrint(){return fGS1DataBarImagePrint;}
	@Deprecated protected final char getGS1DataBarDataSeparator(){return fGS1DataBarDataSeparator;}
	@Deprecated protected final char getGS1DataBarFNC1(){return fGS1DataBarFNC1;}
	@Deprecated protected final char getGS1DataBarCharSeparator(){return fGS1DataBarCharSeparator;}
	@Deprecated protected final char getGS1DataBarAIMarkerStart(){return (fGS1DataBarAIMarkerStart = '{');}
	@Deprecated protected final char getGS1DataBarAIMarkerEnd(){return (fGS1DataBarAIMarkerEnd = '}');}
	@Deprecated protected final byte getGS1DataBarGTINCDCheck(){return fGS1DataBarGTINCDCheck;}
	@Deprecated protected final byte getGS1DataBarExpandedGTINCDCheck(){return fGS1DataBarExpandedGTINCDCheck;}
	@Deprecated protected final byte getNumberSystem(){return fnNumberSystem;}
	@Deprecated protected final int getBugFix(){return fBugFix;}
	
	/**
	 * OutputClearCommand must equal True, ignoring case, to make setLabelForm send a clear
	 * command; TurnOut, default 0, drives isFreeSizeTurnOut.
	 */
	protected void initDriver(DriverProperties prop){
		this.fOutputClrCmd = prop.getProperty("OutputClearCommand","False").equalsIgnoreCase("True");
		this.fTurnOut = (byte) prop.getProperty("TurnOut",0);
	}
	/**
	 * Reads the driver and barcode settings into fields, then returns the effective BugFix mask
	 * and also stores it in fBugFix. fDebug is kept only when debug mode 5 is on; otherwise it is
	 * null, and each log call here is guarded by isDebugLog.
	 */
	protected final int initDriver(DriverProperties prop,FileProperties prop2,Debug fDebug,String encoding,byte abortOnError){	
		final boolean isDebugLog = fDebug.mode(5);
		this.fDebug = true == isDebugLog ? fDebug : null;
		this.isDebugLog = isDebugLog;
		fAbortOnError = abortOnError;
		final byte cutter;
		fCutter = (cutter = (byte) prop.getProperty("Cutter",0x00));
		if(0 < cutter)
			fKeyBreakCutWaitFormMultiPrint = true;
		fBarcodeImagePrint = (byte) prop.getProperty("BarcodeImagePrint",1);
		fBarRatio = (byte) prop.getProperty("BarRatio",0x001E);
		fGS1DataBarImagePrint = (byte) prop.getProperty("GS1DataBarImagePrint",1);
		
		String p = prop2.getProperty("Barcode","GS1DataBar.DataSeparator","|");
		// Only the first character of each setting is used; an empty setting gives '\0'.
		fGS1DataBarDataSeparator = p.length() > 0 ? p.charAt(0) : '\0';
		p = prop2.getProperty("Barcode","GS1DataBar.FNC1","#");
		fGS1DataBarFNC1 = p.length() > 0 ? p.charAt(0) : '\0'; 
		p = prop2.getProperty("Barcode","GS1DataBar.CharSeparator","$");
		fGS1DataBarCharSeparator = p.length() > 0 ? p.charAt(0) : '\0'; 
		// The setting holds a start and an end character separated by a space, so "( )" gives '('
		// and ')'. An empty setting, or one without an inner space, keeps '{' and '}'.
		p = prop2.getProperty("Barcode","GS1DataBar.AIMarker","");
		// The do-while(false) runs once and serves as a block that break can leave early.
		do{
			if(0 >= p.length())
				break;
			int i = p.trim().indexOf(' ');
			if(0 >= i)
				break;
			fGS1DataBarAIMarkerStart = p.substring(0,i).charAt(0);
			fGS1DataBarAIMarkerEnd = p.substring(i + 1).trim().charAt(0);			
		}while(false);
		fGS1DataBarGTINCDCheck = (byte) prop2.getProperty("Barcode","GS1DataBar.GTINCDCheck",0);
		fGS1DataBarExpandedGTINCDCheck = (byte) prop2.getProperty("Barcode","GS1DataBar.Expanded.GTINCDCheck",0);
		fCustomerBarcodeImagePrint = (byte) prop.getProperty("CustomerBarcodeImagePrint", -1);
		fnNumberSystem = (byte) prop2.getProperty("Barcode","UPC_A.NumberSystem",0);
		
		fBarcodeRollChk = (byte) prop.getProperty("BarcodeRollChk",0);
		
		fBarRatioRec = (byte) prop.getProperty("BarRatioRec",1);
		fBarWidthNarrowBarDotAuto = (byte) prop.getProperty("BarWidthNarrowBarDotAuto",3);
		fBarWidthNarrowBarDotManual = (byte) prop.getProperty("BarWidthNarrowBarDotManual",1);
		fCommandBarcodeEncoding = prop.getProperty("CommandBarcodeEncoding",encoding);
		// Defaults to -1, so every bit is set; the field is assigned only at the end.
		int fBugFix = prop.getProperty("BugFix",-1);
		// An abort setting below -1 clears bit 3 (value 8), which turns the default -1 into -9 and
		// makes JAN check digits come from appendJanCheckDigitPreviousBugFix.
		if(-1 > abortOnError){
			final int base = fBugFix;
			fBugFix &= ~8;
			if(true == isDebugLog){
				fDebug.debugPrint(String.format("AbortOnError=%d; BugFix=%d -> %d, by compatibility.",abortOnError,base,fBugFix),5,null);
			}
		}
		// When bits 1 and 2 are both clear, the CODE128 switch count setting is not read and the
		// field keeps its earlier value.
		if(0 != (0x03 & (fBugFix >>> 1))){
			int i = prop.getProperty("Barcode.CODE128.CodeCSwitchCount",4);
			// The count must be even and at least 2. 4 and 2 pass unchanged, values below 2 become
			// 2, and odd values drop by one, so 7 becomes 6 and 3 becomes 2.
			if(4 != i && 2 != i){
				if(2 > i){
 					if(true == isDebugLog)
 						fDebug.debugPrint(String.format("Barcode.CODE128.CodeCSwitchCount=%d -> 2, by FailSafe.",i),5,null);
					i = 2;
				}
				final int rem = i % 2;
				if(0 < rem){
 					if(true == isDebugLog)
 						fDebug.debugPrint(String.format("Barcode.CODE128.CodeCSwitchCount=%d -> %d, by FailSafe.",i,i - 1),5,null);
					i -= 1;
				}
			}
			fBarCODE128CodeCSwitchCount = i;
		}
		this.fBugFix = fBugFix;
		return fBugFix;
	}
	
	/**
	 * In batch-cut mode, marks that no batch is open, so the first setLabelForm flushes nothing
	 * and the first controlOutStart begins a batch.
	 */
	protected final void startingJob(){
		if(2 < fCutter)
			fSatoCut = -128;
	}
	
	/**
	 * In batch-cut mode, ends the job with one sheet and a cut of mode 3 over the last batch
	 * quantity, then writes the block; for cutter settings of 2 or less nothing is emitted.
	 */
	protected void finallyJob(SATOMR410 e){
		if(2 < fCutter){
			Pctl_Print_Sheets(1);
			Pctl_Multi_Cut(3,this.printQuantity);
			Pctl_Data_Send_End();
		}
	}
	
	protected final void setTurnOut(byte fTurnOut){this.fTurnOut = fTurnOut;}
	
	protected final void Form_Entry_Box(int x1,int y1,int x2,int y2,int weight) {
		Write_Box(x1,y1,x2,y2,weight);
	}
	/**
	 * Normalises the corners to the smaller x and y, so corners mirrored by calcOutX and calcOutY
	 * need no reordering. Corners (50,80) and (10,20) with weight 0 give position (10,20),
	 * thickness 1, height 60 and width 40.
	 */
	protected final void Write_Box(int x1,int y1,int x2,int y2,int weight) {
		Pctl_Vertical_Position(Math.min(y1,y2));
		Pctl_Horizontal_Position(Math.min(x1,x2));
		Pctl_Draw_Box(weight + 1,StrictMath.abs(y2 - y1),StrictMath.abs(x2 - x1));
	}
	protected final void Form_Entry_Line(int x1,int y1,int x2,int y2,int weight){
		Write_Line(x1,y1,x2,y2,weight);
	}
	/**
	 * A line is vertical whenever y differs, so a diagonal becomes a vertical line of length |y2 -
	 * y1|; when both ends coincide, only the position commands are emitted.
	 */
	protected final void Write_Line(int x1,int y1,int x2,int y2,int weight){
		Pctl_Vertical_Position(Math.min(y1,y2));
		Pctl_Horizontal_Position(Math.min(x1,x2));
		if(y1 != y2)
			Pctl_Draw_Line(weight + 1,StrictMath.abs(y2 - y1),'V');
		else if(x1 != x2)
			Pctl_Draw_Line(weight + 1,StrictMath.abs(x2 - x1),'H');
	}
	
	
	/**
	 * Hook run by setLabelForm inside the setup block; anything it appends counts as setup output
	 * and keeps that block from being trimmed.
	 */
	protected void satoDriverInit(){};
	
	/**
	 * Converts the paper size from millimetres to dots at fResolution, then sets the mapping flags
	 * and copy count. It sends media size, base point, density, speed and subclass setup in one
	 * block. A negative fCompatible asks for the media size to be derived from the paper size.
	 */
	protected void setLabelForm(SATOMR410 e,int fCompatible,byte density,byte speed){
		// In batch-cut mode, an open batch is printed and cut with fCutter before the new setup,
		// and the state returns to no open batch.
		if(2 < fCutter && -128 != fSatoCut){
			Pctl_Print_Sheets(printQuantity);
			Pctl_Multi_Cut(fCutter,(short) 0);
			Pctl_Data_Send_End();
			fSatoCut = -128;
		}
        final FormInfoAccess formInfo = e.fForm;
        final MainFormAccess form = formInfo.getMainForm();
        final byte size = (byte) form.getSize();
		final byte turnOut = (byte) form.getDir();
        final Size paperSize = formInfo.getPaperSize(size,turnOut);
		final short resolution = fResolution;
		final int w = UnitConverter.mmToDpi(paperSize.getWidth(),resolution,false);
		final int h = UnitConverter.mmToDpi(paperSize.getHeight(),resolution,false);
		fRealLabelWidth = w;
		fRealLabelLength = h;
		isFreeSizeLandscape = 0x07 < size && 0x00 < turnOut;
		isFreeSizeTurnOut = 0x07 < size && 0x00 < fTurnOut;
		this.printQuantity = (short) form.getCopyCnt();
		// The clear command goes in its own block, so it reaches the spooler before the setup
		// block.
		if(true == fOutputClrCmd){
			Pctl_Data_Send_Start();
	    	Pctl_All_Clear();
			Pctl_Data_Send_End();
		}
		// Buffer sizes before and after the start command; if the setup appends nothing after the
		// start, the buffer is cut back to the first mark.
		final int satoSBPLSizeStart = size();
		Pctl_Data_Send_Start();
		final int satoSBPLSizeEnterance = size();
		// A negative value is replaced by width and length packed into one int, so 400 by 600 dots
		// gives 0x01900258; paper size 7 gets 0 instead, and Pctl_Media_Size then sends nothing.
		if(0 > fCompatible){
			if(0x07 != size)
				fCompatible = w << 16 | h;
			else
				fCompatible = 0;
		}
		Pctl_Media_Size(fCompatible);
		Pctl_Base_Point_Revise(1,1);
		Pctl_Print_Density(density);
        if(0 < speed)
        	Pctl_Print_Speed(speed);
		// Both counters start at the form's print count narrowed to a byte; controlMultiCut uses
		// them to place the final cut of a multi-print form.
		fPrintRemain = fFormPrintCount = (byte) form.getPrintCnt();
        this.satoDriverInit();
        final int satoSBPLSizeEnd = size();
        // When every setup command was skipped as unchanged, only the start command was added, so
        // the buffer is trimmed back and the block marked closed instead of sending an empty
        // block.
        if(satoSBPLSizeEnd == satoSBPLSizeEnterance){
        	if(true == isDebugLog){
				fDebug.debugPrint(String.format("Trimming that published SBPL command(s), %s to %s.",satoSBPLSizeEnterance,satoSBPLSizeStart),5,null);
        	}
        	setSize(satoSBPLSizeStart);
        	stChkFlag = false;
        }else
        	Pctl_Data_Send_End();
		// No overlay is pending when a form begins; form boxes set the flag again.
		this.fOverRay = false;
	}

	public final void Pctl_Roll(byte fPrintTurn){
		if(fPrintTurn != fLastDir){
			super.Pctl_Roll(fPrintTurn);
			fLastDir = fPrintTurn;
		}
	}
	
	/**
	 * Adjusts a direction from 0 to 3 for the label, each result modulo 4: turn-out alone adds 2,
	 * landscape alone adds 1 and both add 3. Direction 3 on a landscape label becomes 0. The
	 * result then passes the same cache as Pctl_Roll.
	 */
	protected final void Pctl_Roll_ByTurnOut(byte fPrintTurn){
		fPrintTurn = (byte) (true != isFreeSizeLandscape
				? ( true != isFreeSizeTurnOut
					? fPrintTurn
					: ( fPrintTurn + 0x02 ) % 0x04
					)
				: ( true != isFreeSizeTurnOut
					? ( fPrintTurn + 0x01 ) % 0x04
					: ( fPrintTurn + 0x03 ) % 0x04
					)
				);
		if(fPrintTurn != fLastDir){
			super.Pctl_Roll(fPrintTurn);
			fLastDir = fPrintTurn;
		}
	}
	
	/**
	 * Overwrites the direction cache, so the next Pctl_Roll compares against this value rather
	 * than the last one sent.
	 */
	protected final void setLastDir(byte fLastDir){
		this.fLastDir = fLastDir;
	}
	
	protected final byte getLastDir(){return fLastDir;}
	
	/**
	 * The key holds vertical in the upper and horizontal in the lower byte, so (2,3) gives 0x0203,
	 * and the block-start value 0x0101 stands for (1,1).
	 */
	@Override
	public final void Pctl_Spread(byte fVertical,byte fHorizon){
		final short word = (short) ((fVertical << 8) | fHorizon);
		if(word != fLastSpread){
			super.Pctl_Spread(fVertical,fHorizon);
			fLastSpread = word;
		}
	}
	
	
	/**
	 * Same mapping as Pctl_Roll_ByTurnOut, returned without emitting anything.
	 */
	protected final byte calcOutRotation(byte w){
		return (byte) ( (true != isFreeSizeLandscape)
				? ( true != isFreeSizeTurnOut
					? w
					: (w + 0x02) % 0x04 )
				: ( true != isFreeSizeTurnOut
					? (w + 0x01) % 0x04
					: (w + 0x03) % 0x04 )
				);
	}
	
	/**
	 * x stays as it is normally, is mirrored across the label width when turned out, is taken from
	 * y in landscape, and is length minus y when both apply. For a 400 by 600 dot landscape label,
	 * point (100,50) gives x 50 and, through calcOutY, y 300.
	 */
	protected final int calcOutX(int x, int y, short myResolution) {
		return true != isFreeSizeLandscape ? 
				true != isFreeSizeTurnOut ?
						x
						: fRealLabelWidth - x
				: true != isFreeSizeTurnOut ? 
						y
						: fRealLabelLength - y;
	}

	/**
	 * Gives y normally, length minus y when turned out, width minus x in landscape, and plain x
	 * when both flags are set.
	 */
	protected final int calcOutY(int x, int y, short myResolution) {
		return true != isFreeSizeLandscape ? 
				true != isFreeSizeTurnOut ?
						y
						: fRealLabelLength - y
				: true != isFreeSizeTurnOut ? 
						fRealLabelWidth - x
						: x;
	}
	
	/**
	 * Encodes with the CommandBarcodeEncoding setting; an unknown charset name makes getBytes
	 * throw.
	 */
	protected final byte[] getBarcodeBytes(String data) throws Exception {
		return data.getBytes(fCommandBarcodeEncoding);
	}
	
	/**
	 * Sends the vertical position before the horizontal one, both mapped for the label.
	 */
	protected final void controlPosition(int x, int y, short myResolution) {
		Pctl_Vertical_Position(calcOutY(x,y,myResolution));
		Pctl_Horizontal_Position(calcOutX(x,y,myResolution));
	}
	
	/**
	 * Positions from 1 up to the limits set by Pctl_Media_Size pass silently. Outside them, a
	 * level-5 entry is logged in debug mode, and a positive abort setting hands an
	 * UnsupportedOperationException to e.verifyAbortOnError.
	 */
	protected final void validPrintCharPosition(SATOMR410 e,TextDataAccess datainfo,int c,int index,int posx,int posy,short res,boolean isEnlargement){
		String autoNumberMessage = null;
		if(1 > posx
			|| 1 > posy
			|| validPrintPositionHorizontal < posx
			|| validPrintPositionVertical < posy){
			if(true == isDebugLog){
				final AbstractBasicProperties prop = ((ItemData) datainfo).original;
				final String driver = getClass().getSimpleName();
				// FP messages describe an enlarged item, VP messages a single character with its
				// index and code. Both are tagged with the simple class name minus its first 7 and
				// last 6 characters, and with the item name.
				loggingTextValidation(true == isEnlargement ?
						String.format("[FP:%s] '%s' can't print the characters outside print scope of label, less than 1 dots, or more %d dots by horizontal, or more %d dots by vertical on %ddpi. caused by 'Enlargement' and/or 'Rotation', 'Adjust print position' of SATO setting. Horizontal position is %d dots. Vertical position is %d dots."
								,driver.substring(7,driver.length() - 6)
								,(true == (prop instanceof BasicPropField) ?
										((BasicPropField) prop).name
										: ((BasicPropText) prop).name
								)
								,validPrintPositionHorizontal
								,validPrintPositionVertical
								,res
								,posx
								,posy
								):String.format("[VP:%s] '%s' can't print the character(index=%d; code=%X) outside print scope of label, less than 1 dots, or more %d dots by horizontal, or more %d dots by vertical on %ddpi. caused by 'Enlargement' and/or 'Rotation', 'Adjust print position' of SATO setting. Horizontal position is %d dots. Vertical position is %d dots."
								,driver.substring(7,driver.length() - 6)
								,(true == (prop instanceof BasicPropField) ?
										((BasicPropField) prop).name
									: ((BasicPropText) prop).name
								)
								,index
								,c
								,validPrintPositionHorizontal
								,validPrintPositionVertical
								,res
								,posx
								,posy
								)
				);
				// The exception carries this pointer to the log only when debug logging wrote the
				// entry.
				autoNumberMessage = "Can't print the character outside print scope of label. See the Lv.5-logging below.";
			}
			if(true == isAbortOnError()){
				e.verifyAbortOnError(true == isDebugLog ?
						new UnsupportedOperationException(autoNumberMessage):
						new UnsupportedOperationException());
			}
		}
	}
	@Deprecated
	protected void loggingTextValidation(String loggingMessage){
		fDebug.debugPrint(loggingMessage, 5, null);
	}
	
	/**
	 * With an overlay, only Form_Over_Ray_Clear runs. Otherwise, in batch-cut mode, an open batch
	 * is printed with its quantity and cut first. A new batch, with cut argument 0 and the form's
	 * copy count, begins when none was open or the copy count changed. Then a block is opened and
	 * any pending overlay is recalled.
	 */
	protected void controlOutStart(SATOMR410 e,FormInfoAccess form,boolean isOverRay){
    	if(true == isOverRay)
    		Form_Over_Ray_Clear();
    	else{
			if(2 < fCutter){
				final short copyCount = (short)(form.getMainForm().getCopyCnt());
        		boolean divert = false;
				if(-128 != fSatoCut){
					final short printQuantity = this.printQuantity;
					Pctl_Print_Sheets(printQuantity);
					Pctl_Multi_Cut(fCutter,(short) 0x0000);
					Pctl_Data_Send_End();
					divert = copyCount != printQuantity ? true : false;	
				}else
					divert = true;
        		if(true == divert){
					fSatoCut = 0;
					this.printQuantity = copyCount;
        		}
			}
        	Pctl_Data_Send_Start();
        	Form_Over_Ray_Call();
    	}
	}
	
	/**
	 * Overlay forms are registered, which also writes the block; other forms get print-count and
	 * cut commands from controlMultiCut.
	 */
	protected void controlOutFinally(SATOMR410 e,boolean isOverRay){
		if(true == isOverRay)
        	Pctl_Form_Overlay_Entry();
        else
	        controlMultiCut();
	}
	
	protected void controlFinally(){
		
	}
	
	/**
	 * Only for cutter settings up to 2: a rule of "/{SATOCUT}/", or a compound result whose first
	 * entry is that text, ignoring case, sets the cut argument to 1 for the next controlMultiCut.
	 */
	protected final void controlSATOCUT(String ruleCommand,String[] CompoundResult){
		if(3 > fCutter){
			if(true == ruleCommand.equalsIgnoreCase("/{SATOCUT}/")
			|| (null != CompoundResult
				&& true == CompoundResult[0].equalsIgnoreCase("/{SATOCUT}/"))){
				fSatoCut = 1;
			}
		}
	}
	
	/**
	 * Batch mode returns at once. Every other path emits the sheet count and a cut, writes the
	 * block, resets the cut argument to 0 and stores the key-break flag.
	 */
	protected final void controlMultiCut(){
		final byte cut = fCutter;
		if(2 < cut)
			return;
		boolean keybreak = fKeyBreakCutWaitFormMultiPrint;
		if( 0 < cut){
			keybreak = true;
		}
		int form = fFormPrintCount;
		final int count = fPrintRemain;
		// Each print of a multi-print form except the last is cut with 0 and counts down; the last
		// uses 1 and reloads the counter. With print count 3 and cutter 1, three calls see 3, 2
		// and 1, and the third sends 1 and resets the count to 3.
		if(1 < form && true == keybreak){
			if(1 < count){
				Pctl_Print_Sheets(printQuantity);
				Pctl_Multi_Cut(cut,(short) 0);
				this.fPrintRemain = count - 1;
			}else{
				Pctl_Print_Sheets(printQuantity);
				Pctl_Multi_Cut(cut,(short) 0x0001);
				this.fPrintRemain = form;
				keybreak = false;
			}
		}else{
			// Single prints, and multi prints without key-break, use the pending cut argument: 1
			// after a "/{SATOCUT}/" rule, 0 otherwise.
			Pctl_Print_Sheets(printQuantity);
			Pctl_Multi_Cut(cut,fSatoCut);
		}
		Pctl_Data_Send_End();
		fSatoCut = 0;
		this.fKeyBreakCutWaitFormMultiPrint = keybreak;
	}
	
	protected void controlDrawingFormBox(SATOMR410 e,BoxDataAccess box){
		final int start = size();
		controlDrawingBox(e,box);
		// only register the overlay when the box produced any command
		if(size() > start)
			Pctl_Form_Overlay(true);
	}

	/**
	 * An empty array opens no block. Otherwise all boxes go into one block with plain direction 0,
	 * while controlDrawingBox maps each corner itself. Outline values 1, 0, 2, 0 draw boxes 0, 2,
	 * 1, 3.
	 */
	protected void controlDrawingBoxes(SATOMR410 e,BoxDataAccess[] boxes){
		if(0 < boxes.length){
			Pctl_Data_Send_Start();
			Pctl_Roll((byte) 0);
			final int pend = boxes.length;
			int w = pend;
			// boxes with an outline first, those without one afterwards
			for(int p = 0; pend > p; p++)
            {
            	if(0 != boxes[p].getOutline())
            		controlDrawingBox(e,boxes[p]);
				else if(w == pend)
					w = p;
			}
			if(w < pend){
				// w is the first box without an outline; the loop after it skips outlined boxes,
				// which are already drawn.
				controlDrawingBox(e,boxes[w++]);
            	for(int p = w; p < pend; p++)
				{
            		if(0 != boxes[p].getOutline())
                		continue;
					controlDrawingBox(e,boxes[p]);
				}
			}
		}
	}
	
	/**
	 * Reads both corners in dots at the page resolution and maps each one. Write_Box then orders
	 * them, so a mirrored box whose corners swap still gets a positive size.
	 */
	protected void controlDrawingBox(SATOMR410 e,BoxDataAccess box){
		final short myResolution = (short) e.getResolution();
      	final int s1 = box.getStartX(myResolution);
      	final int s2 = box.getStartY(myResolution);
		final int fx = calcOutX(s1,s2,myResolution);
		final int fy = calcOutY(s1,s2,myResolution);
	    final int e1 = box.getEndX(myResolution);
	    final int e2 = box.getEndY(myResolution);
	    Write_Box(fx,fy
					, calcOutX(e1,e2,myResolution)
					, calcOutY(e1,e2,myResolution)
            		,box.getWidth(myResolution));
	}
	
	@Deprecated
	protected void setFieldComment(TextFieldAccess info){}
	protected abstract boolean isFormTextRegister(SATOMR410 e,TextDataAccess info);
	protected abstract void controlDrawingFormTextsStart();
	protected abstract void controlDrawingTextsStart();
	protected abstract void controlDrawingTextsFinally();
	protected abstract void controlDrawingFormText(SATOMR410 e,TextDataAccess info,String name);
	protected abstract void controlDrawingText(SATOMR410 e,TextDataAccess info,String name);
	protected abstract void controlDrawingVariablePitchText(SATOMR410 e,TextDataAccess info,String text);
	protected abstract void controlDrawingFixedPitchText(SATOMR410 e,TextDataAccess info,String text);
	protected abstract void controlDrawingSoftFont(boolean isSoftFont);
	
	/**
	 * 1-bit images are used as they are; others are converted from 24-bit bits. The result is
	 * copied into a zero-filled buffer of whole 8-line blocks, with one byte per 8 pixels of
	 * width.
	 */
	protected void controlDrawingImage(int x,int y,short myResolution,BitmapImage image){
		
    	int imageWidth = image.getWidth();
		byte[] kbmImage = 0x01 == image.getBitCount() ?
				image.get1bitImageBits(false,false,false):
				PDLUtil.ImageConverter.convertTo1BitImage(imageWidth,image.getHeight(),image.get24bitImageBits(false,false,false));
    	int kbmLength = kbmImage.length;
    	int sbplScanLine = (imageWidth + 0x07) / 0x08;
		// the graphic is sent in blocks of 8 scan lines, so the data is padded up to whole blocks
		int sbplBlocks = ((kbmLength + 0x07) / sbplScanLine + 0x07) / 0x08;
		// For a 100 pixel wide image with 650 bytes of bits, a line is 13 bytes, (657 / 13 + 7) /
		// 8 gives 7 blocks, and the buffer holds 13 * 7 * 8 = 728 bytes, the last 78 of them zero.
		byte[] sbplImage = new byte[sbplScanLine * sbplBlocks * 8];
    	System.arraycopy(kbmImage,0,sbplImage,0,kbmLength);
		kbmImage = sbplImage;
		// The block opened here stays open for the caller; the direction is 0 adjusted for the
		// label.
		this.Pctl_Data_Send_Start();
		Pctl_Roll_ByTurnOut((byte) 0);
		controlPosition(x,y,myResolution);
		Pctl_Put_Graphic(sbplScanLine,sbplBlocks,kbmImage);
	}
	
	/**
	 * Returns 1 when a barcode command was written, 0 when a bitmap was drawn, and -1 for a kind
	 * with no command handling. Invalid data throws SATOMR410.Notify, with a message only in debug
	 * mode. Commands go into the current buffer at the mapped position.
	 */
	protected byte controlDrawingBarcode(BarcodeDataAccess datainfo){
		final boolean isDebugLog = this.isDebugLog;
		// 1: the barcode is printed as an image instead of a barcode command
		int physicalFilterMode = 1 > fBarcodeImagePrint ? 0x01 : 0x00;
		byte kind = (byte) datainfo.getKind();
		final boolean GS1dataBarExpandedBase = 29 == kind || 30 == kind;
		final boolean GS1dataBarBase = GS1dataBarExpandedBase || 28 == kind || 24 == kind;
		final boolean GS1dataBarCompBegin = 26 == kind || 27 == kind;
		final boolean isGS1DataBar = GS1dataBarBase || GS1dataBarCompBegin || 25 == kind;
		// Marks the buffer and caches before anything is emitted, so controlDrawingStartByReset
		// can remove this barcode's output.
		controlDrawingStartRegist();
		if(1 != physicalFilterMode){
			if((true == isGS1DataBar && 1 > fGS1DataBarImagePrint) ||
					(19 == kind && 0 == fCustomerBarcodeImagePrint))
				physicalFilterMode = 0x01;
			else if(13 == kind){
				final int orgDatalen = datainfo.getDataString().length();
				if(7 == orgDatalen || 8 == orgDatalen)
					kind = (byte) 14;
				else if(10 == orgDatalen || 11 == orgDatalen)
					kind = (byte) 17;
				else if(6 == orgDatalen)
					kind = (byte) 18;
				else if(12 > orgDatalen){
					if(true == isDebugLog)
						throw new SATOMR410.Notify(
							new StringIndexOutOfBoundsException(
									String.format("Barcode type: JAN13, data length: %s",orgDatalen))
						);
					else
						throw new SATOMR410.Notify();
				}else
					kind = (byte) 13;
			}else if(14 == kind){
				final int orgDatalen = datainfo.getDataString().length();
				if(6 == orgDatalen)
					kind = (byte) 18;
				else if(7 > orgDatalen){
					if(true == isDebugLog)
						throw new SATOMR410.Notify(
							new StringIndexOutOfBoundsException(
									String.format("Barcode type: JAN8, data length: %s",orgDatalen))
						);
					else
						throw new SATOMR410.Notify();
				}else
					kind = (byte) 14;
			}
		}
		final short myResolution = fResolution;
		final int posX = datainfo.getPosX(myResolution);
		final int posY = datainfo.getPosY(myResolution);
		if(1 != physicalFilterMode){
			byte adjustRotation;
			// Only direction 1 uses the option's angle divided by 90; if reading it throws, the
			// barcode is drawn unrotated.
			if(1 == datainfo.getDir()){
				try{
					adjustRotation = (byte) (datainfo.getBarcodeOption().getAngle() / 90); 
					Pctl_Roll_ByTurnOut(adjustRotation);
				}catch(Exception c){
					adjustRotation = 0;
					Pctl_Roll_ByTurnOut((byte) 0);
				}
			}else{
				adjustRotation = 0;
				Pctl_Roll_ByTurnOut((byte) 0);
			}
			// a rotated barcode is shifted by its width or height
			int offSetRotationY = 0;
			int offSetRotationX = 0;
			if(10 == kind || 11 == kind || 12 == kind || 13 == kind || 14 == kind || 17 == kind || 18 == kind
					|| 15 == kind || 16 == kind || 20 == kind || 22 == kind){
				// Sizes are in dots: narrow and wide bar, narrow and wide space, and the gap
				// between characters. barRatioAccess becomes 1 when they come from the barcode and
				// 0 when they come from fixed ratios.
				short narrowBar = 0;
				short wideBar = 0;
				short narrowSpace = 0;
				short wideSpace = 0;
				short charGap = 0;
				int barRatioAccess = -1;
				byte narrowDot = -1;
				// The gap is an optional fifth entry; an exception is logged and leads to the
				// fixed ratios below.
				if(0 < fBarRatioRec){
					try{
						int[] wn = datainfo.getBarcode(myResolution,1).getElementSize();
						if(null != wn){
							narrowBar = (short) wn[0];
							wideBar = (short) wn[1];
							narrowSpace = (short) wn[2];
							wideSpace = (short) wn[3];
							charGap = (short) (4 < wn.length ? wn[4] : 0);
							barRatioAccess = 1;
						}
						narrowDot = fBarWidthNarrowBarDotManual;
					}catch(Exception C){
						if(true == isDebugLog)fDebug.debugPrint(String.format("BarRatioRec by Barcode (kind=%s); %s", kind,C.getMessage()),5,null);
					}
				}
				// Spaces match the bars and the gap is one narrow bar.
				if(0 > barRatioAccess){
					switch(fBarRatio){
					case 25:
						narrowBar = 2;
						wideBar = 5;
						break;
					case 30:
						narrowBar = 1;
						wideBar = 3;
						break;
					default:
						narrowBar = 1;
						wideBar = 2;
						break;
					}
					narrowSpace = narrowBar;
					wideSpace = wideBar;
					charGap = narrowBar;
					barRatioAccess = 0;
					narrowDot = fBarWidthNarrowBarDotAuto;
				}
				int patternWidth = 0;
				// barcodeType is sent as '0' for kind 10, '2' for 15 and '1' for 11 and 12.
				if(10 == kind || 11 == kind || 12 == kind || 15 == kind){
					String dataString = datainfo.getDataString();
					int orgDatalen = dataString.length();
					int barcodeType;
					if(10 == kind){
						// start and stop characters A to D, lower case ones are raised
						final int last = orgDatalen - 1;
						final char first = dataString.charAt(0);
						final char end = dataString.charAt(last);
						final char upperFirst = '`' < first && 'e' > first ? (char) (first - 32) : first;
						final char upperEnd = '`' < end && 'e' > end ? (char) (end - 32) : end;
						if('@' < upperFirst && 'E' > upperFirst){
							if('@' < upperEnd && 'E' > upperEnd){
								if(first != upperFirst || end != upperEnd){
									char[] cs = dataString.toCharArray();
									if(first != upperFirst)
										cs[0] = upperFirst;
									if(end != upperEnd)
										cs[last] = upperEnd;
									dataString = new String(cs);
								}
							}else{
								// Only the start is valid, so it is raised and appended as the
								// stop too: "a123" becomes "A123A".
								StringBuilder builder = new StringBuilder(++orgDatalen).append(dataString);
								if(first != upperFirst)
									builder.setCharAt(0,upperFirst);
								dataString = builder.append(upperFirst).toString();
							}
						}else if('@' < upperEnd && 'E' > upperEnd){
							// Only the stop is valid, so it is raised and prepended as the start
							// too: "123b" becomes "B123B".
							StringBuilder builder = new StringBuilder(orgDatalen + 1).append(upperEnd).append(dataString);
							if(end != upperEnd)
								builder.setCharAt(orgDatalen,upperEnd);
							dataString = builder.toString();
							orgDatalen++;
						}else{
							// Neither end is valid, so 'A' is added at both ends: "123" becomes
							// "A123A".
							orgDatalen += 2;
							dataString = new StringBuilder(orgDatalen).append('A').append(dataString).append('A').toString();
						}
						// With ratio 30 (bars 1 and 3, gap 1) and narrow dot 3, "A1A" sums 13 + 11
						// + 13 = 37 elements plus 2 gaps, 39, which gives a y shift of 117 dots
						// when fBarcodeRollChk is 0.
						if(1 == adjustRotation){
							if(0 < orgDatalen){
								int index = 0;
								do{
									char code = dataString.charAt(index);
									patternWidth += ':' != code && '/' != code && '.' != code && '+' != code
											? '@' < code && 'E' > code
												? narrowBar * 3 + wideBar * 1 + narrowSpace * 1 + wideSpace * 2
												: narrowBar * 3 + wideBar * 1 + narrowSpace * 2 + wideSpace * 1
											: narrowBar * 1 + wideBar * 3 + narrowSpace * 3;
								}while(orgDatalen > ++index);
							}
							int gaps = charGap * (orgDatalen - 1);
							offSetRotationY = 0 == fBarcodeRollChk ? (patternWidth + gaps) * narrowDot : patternWidth + gaps;
						}else if(3 == adjustRotation)
							offSetRotationX = datainfo.getHeight(myResolution);
						barcodeType = 48;
					}else if(15 == kind){
						// Odd-length data gets a leading '0' to make pairs: "123" becomes "0123".
						if(0 < orgDatalen % 2)
							dataString = new StringBuilder(++orgDatalen).append('0').append(dataString).toString();
						if(1 == adjustRotation){
							// With bars and spaces of 1 and 3, four digits give 18 * 4 / 2 + 4 + 5
							// = 45 elements, which is 135 dots at narrow dot 3.
							int width = (narrowBar * 3 + wideBar * 2 + narrowSpace * 3 + wideSpace * 2) * orgDatalen / 2
									+ (narrowBar * 2 + narrowSpace * 2) + (wideBar + narrowBar + narrowSpace);
							offSetRotationY = 0 == fBarcodeRollChk ? width * narrowDot : width;
						}else if(3 == adjustRotation)
							offSetRotationX = datainfo.getHeight(myResolution);
						barcodeType = 50;
					}else{
						if(11 == kind){
							// start and stop code '*'
							if('*' == dataString.charAt(0)){
								if('*' != dataString.charAt(orgDatalen - 1))
									dataString = new StringBuilder(++orgDatalen).append(dataString).append('*').toString();
							}else if('*' == dataString.charAt(orgDatalen - 1))
								dataString = new StringBuilder(++orgDatalen).append('*').append(dataString).toString();
							else{
								orgDatalen += 2;
								dataString = new StringBuilder(orgDatalen).append('*').append(dataString).append('*').toString();
							}
						}else{
							// modulus 43 check digit
							int dataLength = orgDatalen;
							final int end;
							// A '*' at either end is left out of the checked range and written
							// again afterwards; data with nothing between the ends throws.
							if('*' == dataString.charAt(orgDatalen - 1)){
								end = orgDatalen - 1;
								dataLength--;
							}else
								end = orgDatalen;
							final int start;
							if('*' == dataString.charAt(0)){
								start = 1;
								dataLength--;
							}else
								start = 0;
							if(1 > dataLength){
								if(true == isDebugLog)
									throw new SATOMR410.Notify(String.format("StringIndexOutOfBoundsException(-1), start and/or stop code is nothing by CODE39 checked data."));
								else
									throw new SATOMR410.Notify();
							}
							// Digits count 0 to 9, A to Z count 10 to 35, and '-', '.', space,
							// '$', '/', '+', '%' count 36 to 42; anything else throws. For "AB"
							// the sum is 21, the check character is 'L', and the data becomes
							// "*ABL*".
							int sum = 0;
							int index = start;
							do{
								char code = dataString.charAt(index);
								if('/' < code && ':' > code)
									sum += code - 48;
								else if('@' < code && '[' > code)
									sum += code - 65 + 10;
								else if('-' == code || '.' == code)
									sum += code - 45 + 36;
								else if(' ' == code)
									sum += 38;
								else if('$' == code)
									sum += 39;
								else if('/' == code)
									sum += 40;
								else if('+' == code)
									sum += 41;
								else if('%' == code)
									sum += 42;
								else{
									if(true == isDebugLog)
										throw new SATOMR410.Notify(String.format("wrong character: [%s]%n\tCODE39 data: %s%n\tdata index: %s",
												code,dataString,index));
									else
										throw new SATOMR410.Notify();
								}
							}while(end > ++index);
							final int rest = sum % 43;
							final char checkDigit = 10 > rest ? (char) (rest + 48)
									: 36 > rest ? (char) (rest - 10 + 65)
									: 38 > rest ? (char) (rest - 36 + 45)
									: 39 > rest ? ' '
									: 40 > rest ? '$' : 41 > rest ? '/' : 42 > rest ? '+' : 43 > rest ? '%' : '*';
							// Writes '*', the data without any stop '*', the check character and a
							// closing '*'; a leading '*' in the input is kept instead of being
							// added again.
							StringBuilder builder = new StringBuilder(orgDatalen + (orgDatalen - dataLength) + 1);
							if(1 > start){
								builder.append('*');
								if(orgDatalen > end)
									builder.append(dataString,0,end);
								else
									builder.append(dataString);
							}else
								builder.append(dataString,0,end);
							dataString = builder.append(checkDigit).append('*').toString();
							orgDatalen = dataString.length();
						}
						// '$', '/', '+' and '%' count as 5 narrow bars, 1 narrow space and 3 wide
						// spaces. Other characters count as 3 narrow bars, 2 wide bars, 3 narrow
						// spaces and 1 wide space. A gap is added between characters.
						if(1 == adjustRotation){
							if(0 < orgDatalen){
								int index = 0;
								do{
									char code = dataString.charAt(index);
									patternWidth += '$' != code && '/' != code && '+' != code && '%' != code
											? narrowBar * 3 + wideBar * 2 + narrowSpace * 3 + wideSpace * 1
											: narrowBar * 5 + narrowSpace * 1 + wideSpace * 3;
								}while(orgDatalen > ++index);
							}
							int gaps = charGap * (orgDatalen - 1);
							offSetRotationY = 0 == fBarcodeRollChk ? (patternWidth + gaps) * narrowDot : patternWidth + gaps;
						}else if(3 == adjustRotation)
							offSetRotationX = datainfo.getHeight(myResolution);
						barcodeType = 49;
					}
					controlPosition(posX + offSetRotationX,posY + offSetRotationY,myResolution);
					// Fixed ratios use the 120, 125 or 130 command that matches fBarRatio; sizes
					// read from the barcode are registered first and then printed.
					if(1 > barRatioAccess){
						final byte fBarRatio = this.fBarRatio;
						if(20 == fBarRatio)
							Pctl_Bar_Ratio_120((char) barcodeType,narrowDot,datainfo.getHeight(myResolution),dataString);
						else if(25 == fBarRatio)
							Pctl_Bar_Ratio_125((char) barcodeType,narrowDot,datainfo.getHeight(myResolution),dataString);
						else
							Pctl_Bar_Ratio_130((char) barcodeType,narrowDot,datainfo.getHeight(myResolution),dataString);
					}else{
						Pctl_Bar_Ratio_Entry((char) barcodeType,narrowSpace,wideSpace,narrowBar,wideBar);
						Pctl_Bar_Ratio_Print(narrowDot,datainfo.getHeight(myResolution),dataString);
					}
				}else if(16 == kind || 20 == kind || 22 == kind){
					final String codeData;
					final boolean isEAN128Ex;
					if(20 == kind){
						// BugFix bit 2 selects getCD128StringsN; without it the string comes from
						// getCD128StringsPreviousBugFix.
						codeData = 0x01 == (0x01 & (fBugFix >>> 2)) ?
							LabelBarcodeData.getCD128StringsN(LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters.SATOMR410,datainfo,20,fBarCODE128CodeCSwitchCount,null) :
							$ATOLegacyBarcodeFactory.getCD128StringsPreviousBugFix(datainfo,fBarCODE128CodeCSwitchCount,fBugFix);
						isEAN128Ex = false;
					}else{
						final String dataString = datainfo.getDataString();
						// Data recognised as extended EAN128 skips the builders and is converted
						// directly.
						isEAN128Ex = BarcodeCODE128.EAN128ExFunctions.isTarget(dataString);
						codeData = true != isEAN128Ex ?
							(0x01 == (0x01 & (fBugFix >>> 2)) ?
								LabelBarcodeData.getCD128StringsN(LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters.SATOMR410,datainfo,kind,fBarCODE128CodeCSwitchCount,null) :
								$ATOLegacyBarcodeFactory.getCD128StringsPreviousBugFix(datainfo,fBarCODE128CodeCSwitchCount,fBugFix)) :
							LabelBarcodeData.convertInputDataForEAN128Ex(dataString);
					}
					// Counts symbols: a '>' pair is one and picks a set ('D', 'G', 'H' set 66;
					// 'C', 'I' set 67; 'J' set 74). In set 67 each other symbol takes two
					// characters, and one symbol is added for the check. ">GAB" gives 4, so (11 *
					// 4 + 13) * 3 = 171 dots at narrow dot 3.
					if(1 == adjustRotation){
						if(true == isEAN128Ex)
							patternWidth = BarcodeCODE128.EAN128ExFunctions.createPattern(null,codeData) + 1;
						else{
							// count the symbols; '>' starts a control sequence, code set C packs two digits
							final int length = codeData.length();
							if(0 < length){
								int codeSet = 0;
								int index = 0;
								do{
									if('>' == codeData.charAt(index)){
										index++;
										char code = codeData.charAt(index);
										if('D' == code || 'G' == code || 'H' == code)
											codeSet = 66;
										else if('C' == code || 'I' == code)
											codeSet = 67;
										else if('J' == code)
											codeSet = 74;
									}else if(67 == codeSet)
										index++;
									patternWidth++;
								}while(length > ++index);
							}
							patternWidth++;
						}
						offSetRotationY = (11 * patternWidth + 13) * narrowDot;
					}else if(3 == adjustRotation)
						offSetRotationX = datainfo.getHeight(myResolution);
					controlPosition(posX + offSetRotationX,posY + offSetRotationY,myResolution);
					Pctl_Bar_Ratio_130('G',narrowDot,datainfo.getHeight(myResolution),codeData);
				}else if(13 == kind || 14 == kind || 17 == kind || 18 == kind){
					String dataString = datainfo.getDataString();
					final int orgDatalen = dataString.length();
					final byte moduleCount;
					final int barcodeType;
					// Data shorter than 13 gets a check digit from appendJanCheckDigit when BugFix
					// bit 3 is set. It uses appendJanCheckDigitPreviousBugFix when the bit is
					// clear and the abort setting is below -1, and appendJanCheckDigit otherwise.
					// Longer data is cut to 13.
					if(13 == kind){
						if(13 > orgDatalen){
							dataString = 0x01 == (0x01 & (fBugFix >>> 3))
									? LabelBarcodeData.appendJanCheckDigit(dataString,orgDatalen)
									: -1 > fAbortOnError
									? $ATOLegacyBarcodeFactory.appendJanCheckDigitPreviousBugFix(dataString)
									: LabelBarcodeData.appendJanCheckDigit(dataString,orgDatalen);
						}else if(13 < orgDatalen)
							dataString = dataString.substring(0,13);
						moduleCount = 95;
						barcodeType = 51;
					}else if(14 == kind){
						// Same rules with 8 characters and 67 modules.
						if(8 > orgDatalen){
							dataString = 0x01 == (0x01 & (fBugFix >>> 3))
									? LabelBarcodeData.appendJanCheckDigit(dataString,orgDatalen)
									: -1 > fAbortOnError
									? $ATOLegacyBarcodeFactory.appendJanCheckDigitPreviousBugFix(dataString)
									: LabelBarcodeData.appendJanCheckDigit(dataString,orgDatalen);
						}else if(8 < orgDatalen)
							dataString = dataString.substring(0,8);
						moduleCount = 67;
						barcodeType = 52;
					}else if(17 == kind){
						if(11 > orgDatalen)
							dataString = new StringBuilder(orgDatalen + 0x01).append(fnNumberSystem).append(dataString).toString();
						moduleCount = 95;
						barcodeType = 72;
					}else{
						// BugFix bit 0 gives 51 modules, otherwise 52; kind 18 data goes out
						// unchanged with type 'E', so barcodeType plays no part.
						moduleCount = (byte) (0x01 == (fBugFix & 0x01) ? 51 : 52);
						barcodeType = 0;
						dataString = datainfo.getDataString();
					}
					// The rotated length is modules times narrow dot, for example 95 * 3 = 285
					// dots for kind 13.
					if(1 == adjustRotation)
						offSetRotationY = moduleCount * narrowDot;
					else if(3 == adjustRotation)
						offSetRotationX = datainfo.getHeight(myResolution);
					controlPosition(posX + offSetRotationX,posY + offSetRotationY,myResolution);
					if(18 == kind)
						Pctl_Bar_Ratio_130('E',narrowDot,datainfo.getHeight(myResolution),dataString);
					else{
						final byte fBarRatio = this.fBarRatio;
						if(20 == fBarRatio){
							Pctl_Bar_Ratio_120((char) barcodeType,narrowDot,datainfo.getHeight(myResolution),dataString);
							// Human-readable text is sent only with ratio 20 and a narrow dot of
							// at least resolution / 100, for example 3 or more at 300 dpi. Narrow
							// dots of 2 or 3 use "X22,", larger ones "OB".
							if(myResolution / 100 <= narrowDot){
								try{
									Pctl_JAN_Human((2 <= narrowDot && 3 >= narrowDot ? "X22," : "OB"),dataString.getBytes(fCommandBarcodeEncoding));
								}catch (UnsupportedEncodingException e) {
									if(true == isDebugLog)
									    throw new SATOMR410.Notify(e);
									else
				            			throw new SATOMR410.Notify();
								}
							}
						}else if(25 == fBarRatio)
							Pctl_Bar_Ratio_125((char) barcodeType,narrowDot,datainfo.getHeight(myResolution),dataString);
						else
							Pctl_Bar_Ratio_130((char) barcodeType,narrowDot,datainfo.getHeight(myResolution),dataString);
					}
				}
			}else if(19 == kind){
				final String dataString = datainfo.getDataString();
				final String customerData;
				// Customer data must pass the kind 9 factory check and be non-empty before it is
				// normalised.
				try{
					if(0 != datainfo.getBarcodeOption().getFactory(9)
							.checkData(new StringBuffer(dataString),((BarcodeData) datainfo).getKeta())){
						if(true == isDebugLog)
							throw new SATOMR410.Notify("Barcode data error (Irregular data)");
						else
							throw new SATOMR410.Notify();
					}
					int orgLength = dataString.length();
					CharSequence sequence = dataString;
					if(0 >= orgLength){
						if(true == isDebugLog)
							throw new SATOMR410.Notify("Barcode data minimum number of digits vioration: 0");
						else
							throw new SATOMR410.Notify();
					}
					// digits, capitals after the 7th character, and hyphens within the first digits are dropped
					StringBuilder orgCode = null;
					int orgCount = 0;
					int jump = -1;
					// Digits pass anywhere, capitals only from position 7, and any other character
					// except '-' throws. The first hyphen, and any hyphen within the first 8
					// positions of the working copy, is removed; later ones stay, and no removal
					// may leave fewer than 7 characters. "123-4567-1A" becomes "12345671A".
					do{
						char mod = sequence.charAt(orgCount);
						if('/' < mod && ':' > mod || 6 < orgCount && '@' < mod && '[' > mod){
							orgCount++;
						}else{
							if('-' != mod){
				            	if(true == isDebugLog)
				            		throw new SATOMR410.Notify("regex: [^0-9A-Z]* without [-]");
				            	else
				            		throw new SATOMR410.Notify();
							}
							if(-1 < jump && 7 < orgCount){
								orgCount++;
							}else{
								final int previousLength = orgLength;
								if(7 > --orgLength){
			            			if(true == isDebugLog)
			            				throw new SATOMR410.Notify("Barcode data minimum number of digits vioration: > 6");
			            			else
			            				throw new SATOMR410.Notify();
								}
								if(0 > jump){
									orgCode = new StringBuilder(orgLength).
								    	append(dataString,0,orgCount).
								    	append(dataString,orgCount + 1,previousLength);
									sequence = orgCode;
								}else if(8 > orgCount)
									orgCode.deleteCharAt(orgCount);
								jump = orgCount + 1;
							}
						}
					}while(orgLength > orgCount);
					customerData = sequence.toString();
				}catch(SATOMR410.Notify notify){
					if(true == isDebugLog)
						throw new SATOMR410.Notify(String.format("%s%nInvalid customer barcode data: %s",
								notify.getMessage(),datainfo.getDataString()));
					throw notify;
				}
				// At 300 dpi, 10 * 300 * 3402 / 1440000 is 7 in integer arithmetic, giving a shift
				// of 931 dots on y or 42 on x.
				if(1 == adjustRotation)
					offSetRotationY = (10 * myResolution * 3402 / 1440000) * 133;
				else if(3 == adjustRotation)
					offSetRotationX = (int) (10 * myResolution * 3402 / 1440000 * 6.0);
				controlPosition(posX + offSetRotationX,posY + offSetRotationY,myResolution);
				// Up to 7 characters print as the code alone; longer data splits into the first 7
				// characters and the rest as the address part.
				if(8 > customerData.length())
					Pctl_Bar_PostCode(customerData);
				else
					Pctl_Bar_PostCodeWithAddress(customerData.substring(0,7),customerData.substring(7));
			}else if(true == isGS1DataBar){
				final String dataString = datainfo.getDataString();
				final int orgLength = dataString.length();
				final StringBuilder builder = new StringBuilder(orgLength);
				final char dataSeparator = fGS1DataBarDataSeparator;
				final boolean replaceDataSeparator = '|' != dataSeparator;
				final char fnc1 = fGS1DataBarFNC1;
				final boolean replaceFNC1 = '#' != fnc1;
				// remove the separators and markers, map the configured characters to '|' and '#'
				if(0 < orgLength){
					final char charSeparator = fGS1DataBarCharSeparator;
					final char markerStart = fGS1DataBarAIMarkerStart;
					final char markerEnd = fGS1DataBarAIMarkerEnd;
					int index = 0;
					do{
						char code = dataString.charAt(index++);
						if(code != charSeparator && code != markerStart && code != markerEnd){
							if(true == replaceDataSeparator && code == dataSeparator)
								code = '|';
							else if(true == replaceFNC1 && code == fnc1)
								code = '#';
							builder.append(code);
						}
					}while(orgLength > index);
				}
				// With default settings "{01}12$34" becomes "011234", since the braces and '$' are
				// dropped.
				String gs1Data = builder.toString();
				int gs1Length = gs1Data.length();
				if(true != GS1dataBarExpandedBase){
					final boolean isComposite = 0 != datainfo.getGS1DataBarAttribute().composite;
					// A positive GTINCDCheck requires a 14th character and removes it before the
					// length checks.
					if(0 < fGS1DataBarGTINCDCheck){
						if(14 > gs1Length){
							if(true == isDebugLog)
								throw new SATOMR410.Notify("Invalid barcode data: ".concat(dataString));
							else
								throw new SATOMR410.Notify();
						}
						builder.setLength(0);
						gs1Data = builder.append(gs1Data,0,13).append(gs1Data,14,gs1Length).toString();
						gs1Length = gs1Data.length();
					}
					if(13 > gs1Length){
						if(true == isDebugLog)
							throw new SATOMR410.Notify("Invalid barcode data: ".concat(dataString));
						else
							throw new SATOMR410.Notify();
					}
					// Data beyond 13 characters is allowed only for composite barcodes and must
					// have '|' at position 13.
					if(13 < gs1Length){
						if(true != isComposite){
							if(true == isDebugLog)
								throw new SATOMR410.Notify(String.format("Invalid barcode...%n\tData length for non-composite barcode: %s%nInvalid barcode data: %s",
										gs1Length,dataString));
							else
								throw new SATOMR410.Notify();
						}
						final char separator = gs1Data.charAt(13);
						if('|' != separator){
							if(true == isDebugLog)
								throw new SATOMR410.Notify(String.format("Invalid data separator: %s%ninvalid barcode data: %s",
										separator,dataString));
							else
								throw new SATOMR410.Notify();
						}
					}
					if(28 == kind && '0' != gs1Data.charAt(0) && '1' != gs1Data.charAt(0)){
						if(true == isDebugLog)
							throw new SATOMR410.Notify("Invalid barcode data: ".concat(dataString));
						else
							throw new SATOMR410.Notify();
					}
					// Shifts apply only to non-composite barcodes and convert module sizes in
					// millimetres to dots. y uses 74 widths for kind 28, 50 for 26 and 27, and 96
					// otherwise. x uses the module height for 24 and 28, two heights plus three
					// widths for 27, and 13 widths otherwise.
					if(true != isComposite){
						if(1 == adjustRotation){
							offSetRotationY = UnitConverter.mmToDpi(28 == kind ? datainfo.getGS1DataBarAttribute().moduleWidth * 74.0
									: 24 == kind ? datainfo.getGS1DataBarAttribute().moduleWidth * 96.0
									: 26 != kind && 27 != kind ? datainfo.getGS1DataBarAttribute().moduleWidth * 96.0
									: datainfo.getGS1DataBarAttribute().moduleWidth * 50.0,myResolution,false);
						}else if(3 == adjustRotation){
							if(27 == kind){
								final GS1DataBarAttribute attribute = datainfo.getGS1DataBarAttribute();
								offSetRotationX = UnitConverter.mmToDpi(attribute.moduleHeight * 2.0
										+ attribute.moduleWidth * 3.0,myResolution,false);
							}else{
								offSetRotationX = UnitConverter.mmToDpi(28 != kind && 24 != kind
										? datainfo.getGS1DataBarAttribute().moduleWidth * 13.0
										: datainfo.getGS1DataBarAttribute().moduleHeight,myResolution,false);
							}
						}
					}
				}else{
					builder.setLength(0);
					// Unless ExpandedGTINCDCheck is positive, data starting with "01" needs 15
					// characters, gets a check digit inserted after them, and must then reach 16.
					if('0' == gs1Data.charAt(0) && '1' == gs1Data.charAt(1)){
						if(1 > fGS1DataBarExpandedGTINCDCheck){
							if(15 > gs1Length){
								if(true == isDebugLog)
									throw new SATOMR410.Notify("Invalid barcode data: ".concat(dataString));
								else
									throw new SATOMR410.Notify();
							}
							// insert the GTIN check digit
							builder.append(gs1Data,0,15);
							final int builderLength = builder.length();
							int sum = 0;
							if(2 < builderLength){
								int position = 2;
								do{
									// Digits are weighted from the right end of the 15 characters,
									// so the sum covers the thirteen GTIN digits after the
									// leading "01".
									int digit = builder.charAt(builderLength + 1 - position) - 48;
									sum += 0 == position % 2 ? digit * 3 : digit;
								}while(builderLength > ++position);
							}
							// For "01" followed by twelve zeros and a 1, only the last digit adds
							// 1 * 3, so the check digit is 10 - 3 = 7 and the data starts
							// "0100000000000017".
							final int rest = sum % 10;
							gs1Data = builder.append(0 == rest ? 0 : 10 - rest).append(gs1Data,15,gs1Length).toString();
							gs1Length = gs1Data.length();
						}
						if(16 > gs1Length){
							if(true == isDebugLog)
								throw new SATOMR410.Notify("Invalid barcode data: ".concat(dataString));
							else
								throw new SATOMR410.Notify();
						}
					}
				}
				controlPosition(posX + offSetRotationX,posY + offSetRotationY,myResolution);
				// Non-expanded kinds send type '5' for 28, '1' for 24, '3' for 26, '4' for 27 and
				// '2' for 25, with the module width in dots. Expanded kinds send a segment count,
				// fixed at 22 for kind 29.
				if(true != GS1dataBarExpandedBase){
					Pctl_Bar_GS1Databar_without_ExpandedComposite(28 == kind ? '5'
							: 24 == kind ? '1' : 26 == kind ? '3' : 27 == kind ? '4' : '2',
							UnitConverter.mmToDpi(datainfo.getGS1DataBarAttribute().moduleWidth,myResolution,false),
							gs1Data);
				}else{
					Pctl_Bar_GS1Databar_ExpandedComposite(UnitConverter.mmToDpi(datainfo.getGS1DataBarAttribute().moduleWidth,
							myResolution,false),29 == kind ? 22 : datainfo.getGS1DataBarAttribute().segmentCount,gs1Data);
				}
			}else
				return -1;
			// Kinds without command handling return -1 above after their direction command was
			// emitted; controlDrawingStartByReset can remove that command.
			return 1;
		}
		// When image printing is selected, the barcode's bitmap at fResolution is drawn. Any
		// failure becomes a SATOMR410.Notify that carries the VfrException code, or -73, in debug
		// mode.
		try{
			controlDrawingImage(posX,posY,myResolution,datainfo.getBitmapImage(myResolution));
			return 0;
		}catch(Exception e){
			if(true == isDebugLog){
				final String kindName = true == isGS1DataBar ? "GS1DataBar" : "Barcode";
				throw new SATOMR410.Notify(true == (e instanceof VfrException)
						? String.format("Code=[%s] ... Failed common operation that output %s image; %s",
								((VfrException) e).getErrorCode(),kindName,e.getMessage())
						: String.format("Code=[%s] ... Unkown error, wrong common operation that output %s image: %s; %s",
								-73,kindName,e.getClass().getName(),e.getMessage()));
			}
			throw new SATOMR410.Notify();
		}
	}
	
	/**
	 * Records the buffer size and the block, pitch, character set, direction and spread caches as
	 * a restore point.
	 */
	protected final void controlDrawingStartRegist(){
		markByDrawStarting = size();
	    backupStartCode = stChkFlag;
	    backupProportional = fProportional;
	    backupJisOrSJis  = jisOrSJis;
	    backupLastDir = fLastDir;
	    backupLastSpread  = fLastSpread;
	}
	
	/**
	 * Truncates the buffer and restores the caches, so later change checks compare against what
	 * the buffer now holds; density, speed, media size and base point are outside the snapshot.
	 */
	protected final void controlDrawingStartByReset(){
		if(true == isDebugLog)
			fDebug.debugPrint(String.format("Trimming that published SBPL command(s), %s to %s.",size(),markByDrawStarting),5,null);
		setSize(markByDrawStarting);
		stChkFlag = backupStartCode;
		fProportional = backupProportional;
		jisOrSJis = backupJisOrSJis;
		fLastDir = backupLastDir;
		fLastSpread = backupLastSpread;
	}
	
	/**
	 * Only positive settings abort; values below -1 still change the JAN check digit routine.
	 */
	protected final boolean isAbortOnError(){
		return 0 < fAbortOnError;
	}
}
