/*
 * Turns report forms and pages into printer commands through a VfrRPDL2Driver, which initPrinter
 * creates, so initPrinter must run first. A job runs as startJob, then for each form formSetup and
 * formOut, then pageOut for each page, then endJob. formSetup sends paper, tray, duplex and
 * finishing settings. formOut registers lines, boxes and texts as overlay 0, which pageOutEnd
 * unfolds on each page. Fields named fCur hold the last value sent for each setting, so a command
 * goes out only when its value changes; the init...Status methods reset them to -1 at the start of
 * each drawing batch.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Overrides the VfrPrintDriver hooks; fForm and fCurrentPage are inherited from it and supply the
 * current form and page.
 */
public class RPDL2 extends VfrPrintDriver{
    public static final String cvsid = "$Revision: 5.3 $";
    /**
     * Command writer bound to the spooler. It is set in initPrinter and set to null by
     * quitPrinter, after which any drawing call would fail with a null reference.
     */
    private VfrRPDL2Driver fDriver;
    private DriverProperties fProps;

    private int fResolution;
    /**
     * Duplex mode and margin properties. A mode of -1 lets formSetup take duplex from each form's
     * main form; any other value overrides the form's setting.
     */
    private int fDuplexMode;
    private int fDuplexMargin;
    /**
     * A value of -1 selects the '-','1' emulation sequence in startJob and endJob; any other value
     * selects the all-'1' sequences.
     */
    private int fEmulationChange;
    private int fEmulationMode;
    private int fMachineKind;
    private int fZahyoCom;
    private int fUseIBMExtCode;
    /**
     * Percentage of the line height added to a text's Y position as its baseline offset. The
     * default 80 turns a 50-dot line into a 40-dot offset.
     */
    private int fAdjustPercent;
    private int[] fTTFontName = new int[2];
    private int fPaintDir;
    private int fPaintPattern23;
    private int fEnkurozuMode;
    /**
     * Duplex mode and margin last sent by formSetup, compared so that setBothSidesPrint runs only
     * on a change; -1 until the first form.
     */
    private int fPageDuplexMode;
    private int fPageDuplexMargin;
    private int fCopyCnt;
    /**
     * Output bin, staple, sort and punch values last sent; -1 forces the first form to send each
     * of them.
     */
    private int fOutputBin;
    private int fStaple;
    private int fSort;
    private int fPunch;
    /**
     * Identifier of an open staple or punch job define. While it is non-null an 'E' end record is
     * still owed, sent by the next formSetup that starts a new group or by endJob.
     */
    private String fJobDefineUserID;
    /**
     * A value of 1 selects the newer duplex handling: setBothSidesPrint only records mode and
     * margin, and pageOut sends them with the page count. Any other value sends blank margins
     * directly.
     */
    private int fNewDuplex;
    private int fCurDuplexMode;
    private int fCurDuplexMargin;
    /**
     * Pages output since the last full formSetup under the newer duplex handling. It is reset
     * there and incremented by pageOut and ejectPaperEx.
     */
    private int fCurDuplexPageCnt;
    /**
     * When true, formSetup replaces the page size by a fixed size code for reduce modes 1 to 5.
     */
    private boolean fReducePageSize;
    /**
     * Print direction roll last sent, compared with fPrintDirRoll; it starts at -1, so the first
     * formSetup sends it once.
     */
    private int fCurPrintDirRoll;
    private int fPrintDirRoll;
    /**
     * Main form of the last form that got the full setup. It is null until then, which is how
     * formSetup recognizes the first form.
     */
    private MainFormAccess mainForm;
    /**
     * DuplexBreaker property. With 0, only the first form gets the full setup. With the default
     * fDuplexChack, forms for which ifBreakDuplex returns false are skipped. Any other value sets
     * up every form.
     */
    protected int fDuplexBreaker;
    protected int fDuplexBreakMargin;
    /**
     * Default for fDuplexBreaker, and the value formSetup tests to decide whether a false
     * ifBreakDuplex result skips the setup.
     */
    private static final int fDuplexChack = 2046;
    /**
     * A value of 1 makes formSetup send SetPrintOption.
     */
    protected int fPrintOption;
    /**
     * Cache of the line, box and text settings last sent to the driver. Each item compares against
     * it so only changed settings are re-sent; initLineStatus, initBoxStatus and initTextStatus
     * set it to -1.
     */
    private int fCurLineKind;
    private int fCurLineWidth;
    private int fCurLineThickKind;
    private int fCurBoxPaint;
    private int fCurBoxGrayLevel;
    private int fCurTextKind;
    private int fCurTextHanKind;
    private int fCurTextPoint;
    private int fCurTextHSize;
    private int fCurTextWSize;
    private int fCurTextBright;
    private int fCurTextBold;
    private int fCurTextItalic;
    private int fCurTextOutline;
    private int fCurTextShadow;
    private int fCurBoxOutline;
    private int fCurTextRoll;
    private int fCurTextThreeD;
    private int fCurTextLight;
    private int fCurTextSmz;
    /**
     * A value of 0 makes isFixedPitchTextApplicable reject every text.
     */
    private int fFixedPitchMode = 1;
    /**
     * Encoding of the text being drawn. drawFormText sets it for each text, and getSpecialFontCode
     * uses it to decode a two-byte character.
     */
    private String fEncoding;
    /**
     * A value of 1 turns on per-character angle handling in drawFormText. Listed two-byte
     * characters print with double-byte angle 0, and each single-byte character gets the text
     * angle again.
     */
    private int fCharacterDrawMode = 0;
    /**
     * Loop bound for getSpecialFontCode. Static initializers run before instance fields, so the
     * table already has its length here.
     */
    int length_VERTICAL_ROTATE_CHARS = VERTICAL_ROTATE_CHARS.length;
    
    /**
     * Rows of two ints. getSpecialFontCode compares only the first column against a decoded
     * character and does not read the second.
     */
    private static final int[][] VERTICAL_ROTATE_CHARS = new int[][]{
        {0xffe3, 0x00}, {0xff3f, 0x00}, {0x30fc, 0x01}, {0x2015, 0x00}, {0x2014, 0x00},
        {0x2010, 0x00}, {0xff5e, 0x01}, {0x301c, 0x01}, {0x2225, 0x00}, {0x2016, 0x00},
        {0xff5c, 0x00}, {0x2026, 0x00}, {0x2025, 0x00}, {0xff08, 0x00}, {0xff09, 0x00},
        {0x3014, 0x00}, {0x3015, 0x00}, {0xff3b, 0x00}, {0xff3d, 0x00}, {0xff5b, 0x00},
        {0xff5d, 0x00}, {0x3008, 0x00}, {0x3009, 0x00}, {0x300a, 0x00}, {0x300b, 0x00},
        {0x300c, 0x00}, {0x300d, 0x00}, {0x300e, 0x00}, {0x300f, 0x00}, {0x3010, 0x00},
        {0x3011, 0x00}, {0xff1d, 0x00}, {0x2192, 0x00}, {0x2190, 0x00}, {0x2191, 0x00},
        {0x2193, 0x00}, {0x3013, 0x00}, {0x2500, 0x00}, {0x2502, 0x00}, {0x250c, 0x00},
        {0x2510, 0x00}, {0x2518, 0x00}, {0x2514, 0x00}, {0x251c, 0x00}, {0x252c, 0x00},
        {0x2524, 0x00}, {0x2534, 0x00}, {0x253C, 0x00}, {0x2501, 0x00}, {0x2503, 0x00},
        {0x250f, 0x00}, {0x2513, 0x00}, {0x251b, 0x00}, {0x2517, 0x00}, {0x2523, 0x00},
        {0x2533, 0x00}, {0x252b, 0x00}, {0x253b, 0x00}, {0x254b, 0x00}, {0x2520, 0x00},
        {0x252f, 0x00}, {0x2528, 0x00}, {0x2537, 0x00}, {0x253f, 0x00}, {0x251d, 0x00},
        {0x2530, 0x00}, {0x2525, 0x00}, {0x2538, 0x00}, {0x2542, 0x00}
    };
    /**
     * LimitlessFeedOff property, passed unchanged to selectPaperSizeTrayn.
     */
    private int fLimitlessFeedOff;

    /**
     * Rows of four ints keyed by a two-byte code in the first column, the same shape as hanTbl;
     * the second column holds only 0, 90 or 270.
     */
    private static final int[][] zenFactorTbl = new int[][] {
        {0x2122, 0, 65, -60},
        {0x2123, 0, 65, -60},
        {0x2124, 0, 65, -60},
        {0x2125, 0, 65, -60},
        {0x2127, 0, 0, 0},
        {0x2128, 0, 0, 0},
        {0x2131, 0, 0, 0},
        {0x2132, 0, 0, 0},
        {0x213c, 90, -10, 0},
        {0x213d, 90, -10, 0},
        {0x213e, 90, -10, 0},
        {0x2141, 90, 0, 0},
        {0x2142, 90, 0, 0},
        {0x2143, 90, 0, 0},
        {0x2144, 0, 0, 0},
        {0x2145, 0, 0, 0},
        {0x2146, 0, 0, 0},
        {0x2147, 0, 0, 0},
        {0x2148, 0, 0, 0},
        {0x2149, 0, 0, 0},
        {0x214a, 270, 0, 0},
        {0x214b, 270, 0, 0},
        {0x214c, 270, 0, 0},
        {0x214d, 270, 0, 0},
        {0x214e, 270, 0, 0},
        {0x214f, 270, 0, 0},
        {0x2150, 270, 0, 0},
        {0x2151, 270, 0, 0},
        {0x2152, 270, 0, 0},
        {0x2153, 270, 0, 0},
        {0x2154, 270, 0, 0},
        {0x2155, 270, 0, 0},
        {0x2156, 270, 0, 0},
        {0x2157, 270, 0, 0},
        {0x2158, 270, 0, 0},
        {0x2159, 270, 0, 0},
        {0x215a, 270, 0, 0},
        {0x215b, 270, 0, 0},
        {0x215d, 0, 0, 0},
        {0x2161, 90, 0, 0},
        {0x2162, 0, 0, 0},
        {0x2163, 0, 0, 0},
        {0x2164, 0, 0, 0},
        {0x2165, 0, 0, 0},
        {0x2166, 0, 0, 0},
        {0x2421, 0, 25, 0},
        {0x2423, 0, 25, 0},
        {0x2425, 0, 25, 0},
        {0x2427, 0, 25, 0},
        {0x2429, 0, 25, 0},
        {0x2443, 0, 25, 0},
        {0x2463, 0, 25, 0},
        {0x2465, 0, 25, 0},
        {0x2467, 0, 25, 0},
        {0x246e, 0, 25, 0},
        {0x2521, 0, 25, 0},
        {0x2523, 0, 25, 0},
        {0x2525, 0, 25, 0},
        {0x2527, 0, 25, 0},
        {0x2529, 0, 25, 0},
        {0x2543, 0, 25, 0},
        {0x2563, 0, 25, 0},
        {0x2565, 0, 25, 0},
        {0x2567, 0, 25, 0},
        {0x256e, 0, 25, 0},
        {0x2575, 0, 25, 0},
        {0x2576, 0, 25, 0},
        {0x222a, 270, 0, 0},
        {0x222b, 270, 0, 0},
        {0x222c, 270, 0, 0},
        {0x222d, 270, 0, 0}
    };

    /**
     * Lookup for checkCharFactors. Column 0 is a single-byte code compared with the unsigned byte
     * value, column 1 an angle in degrees, and columns 2 and 3 are X and Y offsets given as
     * percentages of a dot size.
     */
    private static final int[][] hanTbl = new int[][] {
        {40, 270, 0, 0},
        {41, 270, 0, 0},
        {123, 270, 0, 0},
        {125, 270, 0, 0},
        {91, 270, 0, 0},
        {93, 270, 0, 0},
        {45, 270, 0, 0},
        {61, 270, 0, 0},
        {162, 270, 0, 0},
        {163, 270, 0, 0},
        {164, 0, 55, -65},
        {161, 0, 55, -65},
        {222, 0, 55, 65},
        {223, 0, 55, 65},
        {176, 90, 0, 0},
        {167, 0, 0, -10},
        {168, 0, 0, -10},
        {169, 0, 0, -10},
        {170, 0, 0, -10},
        {171, 0, 0, -10},
        {175, 0, 0, -10},
        {172, 0, 0, -10},
        {173, 0, 0, -10},
        {174, 0, 0, -10}
    };

    @Override
	public String getName() { return "RPDL2"; }

    @Override
	public int getResolution() { return fResolution; }
	private void setResolution(int res){ fResolution = res; }
	
    @Override
	public String getVersion(){
        return cvsid;
	}
		
    /**
     * Creates the driver and reads every setting by key under this driver's name, each with the
     * default shown. The per-job trackers are set to -1 so the first form sends all of them.
     */
    @Override
    public void initPrinter(VfrSpooler spooler, DriverProperties props) {

        fDriver = new VfrRPDL2Driver(spooler);
        fProps = props;

        fResolution = props.getResolution();
        fDuplexMode = fProps.getProperty(getName(), "DuplexMode", -1);
        fDuplexMargin = fProps.getProperty(getName(), "DuplexMargin", -1);
        fEmulationChange = fProps.getProperty(getName(), "EmulationChange", -1);
        fEmulationMode = fProps.getProperty(getName(), "EmulationMode", 0);
        fMachineKind = fProps.getProperty(getName(), "MachineKind", 0);
        fZahyoCom = fProps.getProperty(getName(), "ZahyoCom", 0);
        fUseIBMExtCode = fProps.getProperty(getName(), "UseIbmExt", 0);
        fAdjustPercent = fProps.getProperty(getName(), "AdjustPercent", 80);
        fTTFontName[0] = fProps.getProperty(getName(), "Font0", 0);
        fTTFontName[1] = fProps.getProperty(getName(), "Font1", 0);
        fPaintDir = fProps.getProperty(getName(), "PaintDir", 1);
        fPaintPattern23 = fProps.getProperty(getName(), "PaintPattern23", 1);
        fPageDuplexMode = -1;
        fPageDuplexMargin = -1;
        fCopyCnt = -1;
        fOutputBin = -1;
        fStaple = -1;
        fSort = -1;
        fPunch = -1;
        fNewDuplex = fProps.getProperty(getName(), "NewDuplex",1);
        fCurDuplexMode = -1;
        fCurDuplexMargin = 0;
        fCurDuplexPageCnt = 0;
        // Any value other than "true", ignoring case, turns page size reduction off.
        fReducePageSize=fProps.getProperty(getName(),"ReducePageSize","true").equalsIgnoreCase("true");
        
        fCurPrintDirRoll=-1;
        fPrintDirRoll=fProps.getProperty(getName(),"PrintDirRoll",0);
        fDuplexBreaker  = fProps.getProperty(getName(), "DuplexBreaker", fDuplexChack);
        fDuplexBreakMargin = fProps.getProperty(getName(), "DuplexBreakMargin", 0);

        fPrintOption = fProps.getProperty(getName(), "PrintOption", 1);
        fFixedPitchMode = fProps.getProperty(getName(), "FixedPitchMode", 1);
        fCharacterDrawMode = fProps.getProperty(getName(), "CharacterDrawMode", 0);
        
        fLimitlessFeedOff = fProps.getProperty(getName(), "LimitlessFeedOff", 0);
    }

    @Override
    public void quitPrinter() {
        fDriver = null;
    }

    public void resetPrinter() {}

    /**
     * Switches emulation before the first page: '-','1' when EmulationChange is -1, otherwise
     * '1','1','1', always with mode 0.
     */
    @Override
    public void startJob() {
        char[] emulac = new char[(fEmulationChange == -1) ? 2 : 3];
        if (emulac.length == 2) {
            emulac[0] = '-';
            emulac[1] = '1';
        } else {
            emulac[0] = '1';
            emulac[1] = '1';
            emulac[2] = '1';
        }
        fDriver.changeEmulation(emulac, 0);
    }

    /**
     * Closes the job. It feeds out the last page, resends duplex settings, ends any open job
     * define, resets the hardware, and switches to fEmulationMode unless that value is negative.
     */
    @Override
    public void endJob() {
        fDriver.FF();
        // The newer handling resends the last page duplex values through setBothSidesPrint. The
        // older handling sends one-sided printing with blanks of 1 when DuplexMode is 0; otherwise
        // it sends the binding and a left blank of margin/5+1, so margin 12 gives 3.
        if(fNewDuplex == 1){
            setBothSidesPrint(fPageDuplexMode, fPageDuplexMargin);
        }
        else{
            if (fDuplexMode == 0) {
                fDriver.setBothSidesPrint(1);
                fDriver.setLeftBlank(1);
                fDriver.setUppertBlank(1);
            }else{
                fDriver.setBothSidesPrint(2);
                fDriver.setBothSidesBinding((byte)fDuplexMode);
                fDriver.setLeftBlank(((fDuplexMargin / 5) + 1));
            }
        }
        if(fJobDefineUserID != null){
            fDriver.setJobDefine('E', fJobDefineUserID);
            fJobDefineUserID = null;
        }
        fDriver.resetHardware();
        // When EmulationChange is set, a single '1' is sent here, unlike the three in startJob.
        char[] emu = new char[(fEmulationChange == -1) ? 2 : 1];
        if (emu.length == 2) {
            emu[0] = '-';
            emu[1] = '1';
        } else {emu[0] = '1';}
        if (fEmulationMode > -1) {
            fDriver.changeEmulation(emu, fEmulationMode);
        }
    }

    /**
     * Sends the page setup for a form unless the duplex breaker rules skip it. All values come
     * from the form's main form. Duplex and finishing values are compared with the last ones sent,
     * so unchanged options are not repeated. The first form, and any form without stapling, starts
     * with a software reset; later stapled forms keep the open job define instead.
     */
    @Override
    protected void formSetup() {
    	boolean isFirstForm = false;
        if(mainForm == null){
            isFirstForm = true;
        }
        // With DuplexBreaker 0, only the first form reaches the setup below.
        if(mainForm != null && fDuplexBreaker == 0){
            return;
        }
        MainFormAccess tempMainForm = fForm.getMainForm();
        // ifBreakDuplex gets the previous and the new main form. A false result skips the setup
        // only when the breaker has its default value.
        if(! ifBreakDuplex(mainForm, tempMainForm, fDuplexBreaker, fDuplexBreakMargin)){
            if(fDuplexBreaker == fDuplexChack) {
                return;
            }
        }
        mainForm = tempMainForm;
        int duplexMode   = fForm.getMainForm().getDuplexMode();
        int duplexMargin = fForm.getMainForm().getDuplexMargin();
        int reduceMode   = fForm.getMainForm().getMini();
        int pageSize     = fForm.getMainForm().getSize();
        int tray         = fProps.getTrayDevice(fForm.getMainForm().getTray(), 0);
        int machineKind  = fMachineKind;
        int freeWidth    = fForm.getMainForm().getFreeWidth() ;
        int freeHeight   = fForm.getMainForm().getFreeHeight() ;
        int pageDirection= fForm.getMainForm().getDir();
        int outputBin    = fForm.getMainForm().getOutputBin();
        int staple       = fForm.getMainForm().getStaple();
        int sort         = fForm.getMainForm().getSort();
        int punch        = fForm.getMainForm().getPunch();
        int copyCnt      = fForm.getMainForm().getCopyCnt();

            // The previous staple or punch job is closed only when a new group starts, meaning on
            // the first form or on a form without stapling.
            if(fJobDefineUserID != null && (isFirstForm || staple <= 0)){
                fDriver.setJobDefine('E' ,fJobDefineUserID);
                fJobDefineUserID = null;
            }

            if(isFirstForm || staple <= 0){
                fDriver.softwareReset();
            }
            // Opens a new job define named by the current time plus "00", so 14:05:09 gives
            // "14050900". It also clears fStaple and fPunch, so the finishing settings below are
            // sent again inside the new job.
            if((staple > 0 || punch > 0) && (isFirstForm || staple <= 0)){
                SimpleDateFormat format = new SimpleDateFormat("HHmmss");
                fJobDefineUserID = format.format(new Date()) + "00";
                fDriver.setJobDefine('S', fJobDefineUserID);
                fStaple = -1;
                fPunch = -1;
            }

        // Base page commands sent for every form that gets the setup, before duplex and paper
        // selection.
        fDriver.setKanjiCode();
        fDriver.setPrintField(1);
        fDriver.setLeftBlank(0);
        fDriver.setUppertBlank(0);
        fDriver.setHankakuPitch();
        fDriver.setGraphic();
        fDriver.setPageLength();
        fDriver.setSpaceUnit();
        fDriver.setGraphicUnit();


        fDriver.setResolution();
        // With DuplexMode -1, the form's mode is applied when it is set and differs from the last
        // sent values. Otherwise the property values are applied, and only when they differ from
        // the last sent values.
        if(fDuplexMode == -1){
            if(duplexMode != -1 &&
                (fPageDuplexMode != duplexMode || fPageDuplexMargin != duplexMargin)){
	                fPageDuplexMode  = duplexMode;
	                fPageDuplexMargin= duplexMargin;
	                setBothSidesPrint(fPageDuplexMode, fPageDuplexMargin);
            }

        }else {
            if(fDuplexMode != fPageDuplexMode || fDuplexMargin != fPageDuplexMargin){
                setBothSidesPrint(fDuplexMode, fDuplexMargin);
                fPageDuplexMode = fDuplexMode;
                fPageDuplexMargin = fDuplexMargin;
            }
        }
        // Each full setup restarts the page count that pageOut passes to SetDuplexMargin.
        if(fNewDuplex == 1){
            fCurDuplexPageCnt = 0;
        }


        // With any finishing option the copy count goes out here, before setOption. Without
        // options it is sent after the print direction, so it is sent exactly once per setup.
        if(staple > 0 || sort > 0 || punch > 0){
            fDriver.copyCountChoose(copyCnt);
        }


        // Option mode 1 or 0 is sent only when a finishing value changed. Opening a new job define
        // above clears fStaple and fPunch, which forces this when staple or punch is set.
        if(fStaple != staple || fSort != sort || fPunch != punch){
            if(staple > 0 || sort > 0 || punch > 0){
                fDriver.setOption(1);
            }else{
                fDriver.setOption(0);
            }
        }
        fDriver.setReduceMode(reduceMode);
        fDriver.setCharPitch((byte)1);
        fDriver.setKanjiShiftIn();
        fDriver.setCharPitch((byte) 1);
        if(fPrintOption==1)fDriver.SetPrintOption();
        // Reduce mode 1 replaces the page size by code 5 and modes 2 to 5 by code 2; any other
        // mode keeps the form's size.
        if(fReducePageSize){
            switch(reduceMode){
                case 1: pageSize = 5;break;
                case 2: pageSize = 2;break;
                case 3: pageSize = 2;break;
                case 4: pageSize = 2;break;
                case 5: pageSize = 2;break;
            }
        }

        fDriver.selectPaperSizeTrayn(
            tray, machineKind, pageSize, freeWidth, freeHeight, fLimitlessFeedOff);
        if(fPrintDirRoll != fCurPrintDirRoll){
        fDriver.SetPrintDirRoll(fPrintDirRoll);
        fCurPrintDirRoll = fPrintDirRoll;
        }
        // The direction is sent as getDir() + 1, so direction 0 is sent as 1.
        fDriver.setPrintDirection(pageDirection + 1);

        // ZahyoCom 0 sends coordinate unit 1; any other value sends no coordinate unit.
        if(fZahyoCom == 0){
            fDriver.setCoordinateUnit(1);
        }

            if(staple <= 0 && sort <= 0 && punch <= 0){
                    fDriver.copyCountChoose(copyCnt);
            }

        	// Each finishing setting is sent only when it differs from the recorded value, and is
        	// then recorded.
        	if(fOutputBin != outputBin){
            setOutputBin(outputBin);
            fOutputBin = outputBin;
        }

           	if(fStaple != staple){
            setStaple(staple);
            fStaple = staple;
        }

            if(fSort != sort){
            setSortCondition(sort);
            fSort = sort;
        }

        if(fPunch != punch){
            setPunch(punch);
            fPunch = punch;
        }
    }

    /**
     * Registers the form's static content as overlay 0: lines, then boxes in graphic mode, then
     * texts, between formRegistrationStart and formRegistrationEnd.
     */
    @Override
    protected void formOut() {
        formOutStart();
        drawFormLines();
        drawFormBoxes();
        graphicModeEnd();
        drawFormTexts();
        formOutEnd();
    }

 	/**
 	 * Opens registration 0, the same number pageOutEnd unfolds, and sets up graphic mode the same
 	 * way as graphicModeStart.
 	 */
 	protected void formOutStart() {
      	fDriver.formRegistrationStart(0);
	    fDriver.setGraphicMode();
	    fDriver.setJointType((byte)'0', (byte)'1');
	    fDriver.movePenDown();
	}

    protected void formOutEnd() {
        fDriver.formRegistrationEnd();
    }

	/**
	 * Accepts a box for the form overlay only when both its paint and its gray level are 0.
	 */
	protected boolean canRegister(BoxDataAccess box) {
		int gray = box.getGrayLevel();
		int paint = box.getPaint();
		return gray == 0 && paint == 0;
	}

	protected void drawFormBoxesStart() { initBoxStatus(); }
    protected void drawFormBoxesEnd() { }

    /**
     * Draws one box, used both for the overlay and by drawBox on pages. Enkurozu mode with
     * outline, the paint pattern, and line type with width are each sent only when they differ
     * from the cache. Any nonzero paint gives enkurozu mode 1.
     */
    protected void drawFormBox(BoxDataAccess box) {
        int resolution = getResolution();

        int startX = box.getStartX(resolution);
        int startY = box.getStartY(resolution);
        int endX = box.getEndX(resolution);
        int endY = box.getEndY(resolution);
        int kind = box.getKind();
        int width = box.getWidth(resolution);
        int outline = box.getOutline();
        int paint = box.getPaint();
        int grayLevel = box.getGrayLevel();
        int corner = box.getCorner();
        int radius = box.getRadius();
        int cornerKind = box.getCornerKind();

        int lColor = box.getLineColorNo(fCurrentPage);
        int pColor = box.getPaintColorNo(fCurrentPage);

        int enkurozuMode = (paint == 0) ? 0 : 1;

        if ((fCurBoxOutline != outline) || (fEnkurozuMode != enkurozuMode)) {
            fDriver.setEnkurozuMode(enkurozuMode, outline);
            fCurBoxOutline = outline;
            fEnkurozuMode = enkurozuMode;
        }

        if ((fCurBoxPaint != paint) || (fCurBoxGrayLevel != grayLevel)) {
            setPaintMode(paint, grayLevel);
            fCurBoxPaint = paint;
            fCurBoxGrayLevel = grayLevel;
        }
		if(fCurLineKind != kind || fCurLineWidth != width){
	        fDriver.setLineType(kind);
    	    fDriver.setLineWidth(width);
        	fCurLineKind = kind;
        	fCurLineWidth = width;
		}

        drawGraphicsBox(startX, startY, endX, endY,
                            corner, radius, cornerKind, outline, paint);
    }

    /**
     * A partial corner mask (neither 0 nor all four bits, 15) with a radius, or any nonzero
     * cornerKind, takes the corner paths. Everything else goes to drawBoxWithoutRound. The radius
     * is capped at half the shorter side, so a 100 by 40 box with radius 30 uses 20.
     */
    private void drawGraphicsBox(int startX, int startY, int endX, int endY,
                                 int corner, int radius, int cornerKind, int outline, int paint) {
        if ((corner != 0 && corner != 15 && radius != 0) || cornerKind != 0) {
            int daX = Math.abs(endX - startX), daY = Math.abs(endY - startY);
            // Picks the shorter of the two side lengths.
            int min = daX - daY < 0 ? daX : daY;
            if (radius > (min / 2)) {
                radius = min / 2;
            }
            // A nonzero cornerKind cuts the corners straight as one polygon. Otherwise arcs are
            // drawn, with outline and paint handled separately.
            if (cornerKind != 0) {
                drawBoxCornerCut(startX, startY, endX, endY, corner, radius);
            }else {
                if (outline != 0) {
                    drawBoxOutLineOn(startX, startY, endX, endY, corner, radius, cornerKind);
                }
                if (paint != 0) {
                    drawBoxPaintOn(startX, startY, endX, endY, corner, radius, cornerKind, paint, outline);
                }
            }
        }else {
            drawBoxWithoutRound(startX, startY, endX, endY, corner, radius);
        }
    }

    /**
     * Builds an eight-vertex polygon of 16 ints along the startY edge, the endX edge, the endY
     * edge and the startX edge. A corner whose bit is set gets a diagonal cut of radius on both
     * edges: 1 for start/start, 2 for end/start, 8 for end/end, 4 for start/end. An unset corner
     * contributes its real corner point. The pen starts at (startX, startY+radius), which is also
     * the last vertex.
     */
    private void drawBoxCornerCut(int startX, int startY, int endX, int endY,
                                  int corner, int radius) {
        fDriver.movePen(startX, startY + radius);

		int[] points = new int[16];
		int k = 0;
        if ((corner & 1) != 0) {
            points[k] = startX + radius;
            points[k + 1] = startY;
            k += 2;
        }else {
        	points[k + 0] = startX;
        	points[k + 1] = startY;
        	k += 2;
        }
	    points[k] = endX - radius;
    	points[k + 1] = startY;
        k += 2;
        if ((corner & 2) != 0) {
            points[k] = endX;
            points[k + 1] = startY + radius;
            k += 2;
        }else {
        	points[k + 0] = endX;
        	points[k + 1] = startY;
        	k += 2;
        }
        points[k] = endX;
    	points[k + 1] = endY - radius;
        k += 2;
        if ((corner & 8) != 0) {
            points[k] = endX - radius;
            points[k + 1] = endY;
            k += 2;
        }else {
        	points[k + 0] = endX;
        	points[k + 1] = endY;
        	k += 2;
        }
        points[k] = startX + radius;
    	points[k + 1] = endY;
        k += 2;
        if ((corner & 4) != 0) {
            points[k] = startX;
            points[k + 1] = endY - radius;
            k += 2;
        }else {
        	points[k + 0] = startX;
        	points[k + 1] = endY;
        	k += 2;
        }
        points[k] = startX;
    	points[k + 1] = startY + radius;
    	fDriver.drawPolygonArcAbsolute(points);
    }

    /**
     * Traces the outline in the same edge order, starting from (startX, startY+radius). A set
     * corner gets an arc around a center inset by radius on both axes, or a straight cut when
     * cornerKind is nonzero, then a line to the next corner. An unset corner gets a two-point line
     * through the corner itself.
     */
    private void drawBoxOutLineOn(int startX, int startY, int endX, int endY,
                                    int corner, int radius, int cornerKind) {
        fDriver.movePen(startX, startY + radius);

        if ((corner & 1) != 0) {
			int points[] = new int[2];
            if (cornerKind != 0) {
	            points[0] = startX + radius;
	            points[1] = startY;
	            fDriver.drawLine(points);
            }else {
                fDriver.drawCircularArcAbsolute(startX + radius, startY + radius);
            }
            points[0] = endX - radius;
            points[1] = startY;
            fDriver.drawLine(points);
        }else {
			int points[] = new int[4];
            points[0] = startX;
            points[1] = startY;
            points[2] = endX - radius;
            points[3] = startY;
            fDriver.drawLine(points);
        }
        if ((corner & 2) != 0) {
			int points[] = new int[2];
            	if (cornerKind != 0) {
		            points[0] = endX;
		            points[1] = startY + radius;
		            fDriver.drawLine(points);
            	}else {
                	fDriver.drawCircularArcAbsolute(endX - radius, startY + radius);
            	}
	            points[0] = endX;
	            points[1] = endY - radius;
	            fDriver.drawLine(points);
        }else {
			int points[] = new int[4];
            points[0] = endX;
            points[1] = startY;
            points[2] = endX;
            points[3] = endY - radius;
            fDriver.drawLine(points);
        }
        if ((corner & 8) != 0) {
			int points[] = new int[2];
            if (cornerKind != 0) {
	            points[0] = endX - radius;
	            points[1] = endY;
	            fDriver.drawLine(points);
            }else {
                fDriver.drawCircularArcAbsolute(endX - radius, endY - radius);
            }
            points[0] = startX + radius;
            points[1] = endY;
            fDriver.drawLine(points);
        }else {
			int points[] = new int[4];
            points[0] = endX;
            points[1] = endY;
            points[2] = startX + radius;
            points[3] = endY;
            fDriver.drawLine(points);
        }
        if ((corner & 4) != 0) {
			int points[] = new int[2];
            if (cornerKind != 0) {
	            points[0] = startX;
	            points[1] = endY - radius;
	            fDriver.drawLine(points);
            }else {
                fDriver.drawCircularArcAbsolute(startX + radius, endY - radius);
            }
            points[0] = startX;
            points[1] = startY + radius;
            fDriver.drawLine(points);
        }else {
			int points[] = new int[4];
            points[0] = startX;
            points[1] = endY;
            points[2] = startX;
            points[3] = startY + radius;
            fDriver.drawLine(points);
        }
    }

    /**
     * Fills the box piece by piece with enkurozu outline off, then restores enkurozu mode with the
     * caller's outline. Rounded corners use sectors centered radius inside the corner, cut corners
     * use small polygons, and unset corners and the bands between them use
     * drawRectangleArcAbsolute. Each movePen places the pen for the next call, so reordering these
     * calls changes which areas are filled.
     */
    private void drawBoxPaintOn(int startX, int startY, int endX, int endY,
                                int corner, int radius, int cornerKind, int paint, int outline) {
        // Any nonzero paint becomes 1 for the enkurozu mode.
        paint = paint != 0 ? 1 : 0;
        fDriver.setEnkurozuMode(paint, 0);
        fDriver.movePen(startX, startY + radius);
        if ((corner & 1) != 0) {
			int points[] = new int[4];
        	if (cornerKind != 0) {
	            points[0] = startX + radius;
	            points[1] = startY + radius;
	            points[2] = startX + radius;
	            points[3] = startY;
	            fDriver.drawPolygonArcAbsolute(points);
	            fDriver.movePen(startX + radius, startY);
        	}else {
            	fDriver.drawSectorAbsolute(startX + radius, startY + radius);
        	}
        }else {
            fDriver.drawRectangleArcAbsolute(startX + radius, startY);
            fDriver.movePen(startX + radius, startY);
        }
        fDriver.drawRectangleArcAbsolute(endX - radius, endY);
        fDriver.movePen(endX - radius, startY);
        if ((corner & 2) != 0) {
			int points[] = new int[4];
			if (cornerKind != 0) {
				points[0] = endX - radius;
				points[1] = startY + radius;
				points[2] = endX;
				points[3] = startY + radius;
	            fDriver.drawPolygonArcAbsolute(points);
	            fDriver.movePen(endX, startY + radius);
			}else {
            	fDriver.drawSectorAbsolute(endX - radius, startY + radius);
			}
        }else {
            fDriver.drawRectangleArcAbsolute(endX, startY + radius);
            fDriver.movePen(endX, startY + radius);
        }
        fDriver.drawRectangleArcAbsolute(startX, endY - radius);
        fDriver.movePen(endX, endY - radius);
        if ((corner & 8) != 0) {
			int points[] = new int[4];
			if (cornerKind != 0) {
	            points[0] = endX - radius;
	            points[1] = endY - radius;
	            points[2] = endX - radius;
	            points[3] = endY;
	            fDriver.drawPolygonArcAbsolute(points);
	            fDriver.movePen(endX - radius, endY);
			}else {
            	fDriver.drawSectorAbsolute(endX - radius, endY - radius);
			}
        }else {
        	fDriver.drawRectangleArcAbsolute(endX - radius, endY);
        }
        fDriver.movePen(startX + radius, endY);
        if ((corner & 4) != 0) {
			int points[] = new int[4];
			if (cornerKind != 0) {
				points[0] = startX + radius;
				points[1] = endY - radius;
				points[2] = startX;
				points[3] = endY - radius;
	            fDriver.drawPolygonArcAbsolute(points);
			}else {
            	fDriver.drawSectorAbsolute(startX + radius, endY - radius);
			}
        }else {
        	fDriver.drawRectangleArcAbsolute(startX, endY - radius);
        }
        fDriver.setEnkurozuMode(paint, outline);
    }

    /**
     * Draws a plain rectangle from (startX, startY) to (endX, endY). With all four corner bits
     * (15) and a radius, printer corner rounding is set to the capped radius for this rectangle
     * only. The no-argument setCornerRound afterwards keeps later boxes square.
     */
    private void drawBoxWithoutRound(int startX, int startY, int endX, int endY,
                                     int corner, int radius) {
        if (corner == 15 && radius != 0) {
            int daX = Math.abs(endX - startX), daY = Math.abs(endY - startY);
            int min = daX - daY < 0 ? daX : daY;
            if (radius > (min / 2)) {
                radius = min / 2;
            }
            fDriver.setCornerRound(radius);
        }
        fDriver.movePen(startX, startY);
        fDriver.drawRectangleArcAbsolute(endX, endY);
        if (corner == 15 && radius != 0) {
            fDriver.setCornerRound();
        }
    }

    /**
     * Every line is accepted for the form overlay.
     */
    protected boolean canRegister(LineDataAccess line) {
		return true;
    }

    protected void drawFormLinesStart() { initLineStatus(); }
    protected void drawFormLinesEnd() { }

    /**
     * Draws one straight line. Line type and width are re-sent only when they differ, and boxes
     * update the same two cache fields.
     */
    protected void drawFormLine(LineDataAccess line) {
        int resolution = getResolution();

        int startX = line.getStartX(resolution);
        int startY = line.getStartY(resolution);
        int endX = line.getEndX(resolution);
        int endY = line.getEndY(resolution);
        int lineWidth = line.getWidth(resolution);
        int lineKind = line.getKind();


        if(fCurLineKind != lineKind ||
            fCurLineWidth != lineWidth){
            fDriver.setLineType(lineKind);
            fDriver.setLineWidth(lineWidth);
            fCurLineKind = lineKind;
            fCurLineWidth = lineWidth;
        }

        fDriver.drawLine(startX, startY, endX, endY);
    }

    /**
     * Empty strings are left out of the overlay.
     */
    protected boolean canRegister(TextDataAccess text) {
		byte[] str = text.getString();

        return str.length >= 1;
    }

	protected void drawFormTextsStart() { initTextStatus(); }

	protected void drawFormTextsEnd() { }

    /**
     * Prints a text one character at a time at the positions from its TextPitch; a two-byte
     * character consumes two bytes but one position. Font, style, size and angle are sent only on
     * change. Horizontal texts (dir 0) fix Y once and move X for each character. Vertical texts
     * fix X once, use kanji print mode '4', and move Y for each character. Between characters the
     * code switches the single-byte and double-byte shift state, and at 90 or 270 degrees it
     * switches fonts.
     */
    protected void drawFormText(TextDataAccess text) {
		byte[] str = text.getString();
        int resolution = getResolution();

        int kind = text.getKind();
        int point = text.getPoint();
        int hanKind = text.getHanKind();
        int hSizeU = text.getHSizeU();
        int hSizeD = text.getHSizeD();
        int wSizeU = text.getWSizeU();
        int wSizeD = text.getWSizeD();
        int charDot = (int)(pointToDpi(point, resolution, 0) * ((double)wSizeU / (double)wSizeD));
        int dpi = pointToDpi(point, resolution, 1);

        int pitchDot = (int)(dpi * ((double)wSizeU / (double)wSizeD));
        int lineDot = (int)(dpi * ((double)hSizeU / (double)hSizeD));

        int degree = text.getRoll();
        int bold = text.getBold();
        int italic = text.getItalic();
        int outline = text.getOutline();
        int shadow = text.getShadow();
        int color = text.getColorNo(fCurrentPage);
        int threeD = 0;
        int bright = text.getBright();
		int dir = text.getDir();

        int posX = text.getPosX(resolution);
        int posY = text.getPosY(resolution);

		int pitchType = text.getPitchType();
		int pitchDot2 = text.getPitchDot();
        TextPitch pitch = text.getPitch(resolution);
        int moji1XDot = pitch.getMoji1XDot();
        int moji2XDot = pitch.getMoji2XDot();
        int mojiYDot = pitch.getMojiYDot();
        Position[] positions = pitch.getPositions(posX, posY);
        // Stored for getSpecialFontCode while this text is printed.
        fEncoding = text.getEncoding();
        if ((fCurTextKind != kind) ||
                (fCurTextPoint != point) ||
                (fCurTextHanKind != hanKind)) {

            fDriver.setCharFont(kind, point, hanKind);
            fCurTextKind = kind;
            fCurTextPoint = point;
            fCurTextHanKind = hanKind;
        }

        // Any style difference cancels all styles. The on/off styles are then cached as 0, and
        // size, angle and bright as -1, so each nonzero style is sent again and size and angle are
        // re-sent below.
        if (fCurTextBold != bold
            || fCurTextItalic != italic
            || fCurTextOutline != outline
            || fCurTextShadow != shadow
            || fCurTextBright != bright
            || fCurTextThreeD != threeD) {

            fDriver.cancelCharStyle();
            fCurTextHSize = -1;
            fCurTextWSize = -1;
            fCurTextRoll = -1;
            fCurTextBright = -1;
            fCurTextBold = 0;
            fCurTextItalic = 0;
            fCurTextOutline = 0;
            fCurTextShadow = 0;
            fCurTextThreeD = 0;

            if (fCurTextBold != bold) {
                if (bold != 0) {
                    fDriver.modifyBorudo();
                    fCurTextBold = bold;
                }else {
                    fCurTextBold = 0;
                }
            }
            if (fCurTextItalic != italic) {
                if (italic != 0) {
                    fDriver.assignInclination(-25);
                    fCurTextItalic = italic;
                }else {
                    fCurTextItalic = 0;
                }
            }
            if (fCurTextOutline != outline) {
                if (outline != 0) {
                    fDriver.setCharStyle((byte)'1');
                         fCurTextOutline = outline;
                }else {
                    fCurTextOutline = 0;
                }
            }
            if (fCurTextShadow != shadow) {
                if (shadow != 0) {
                    fDriver.modifyShadow();
                    fCurTextShadow = shadow;
                }else {
                    fCurTextShadow = 0;
                }
            }

            if (fCurTextThreeD != threeD) {
                if (threeD != 0) {
                    fDriver.setCharStyle((byte)'3');
                    fCurTextThreeD = threeD;
                }else {
                    fCurTextThreeD = 0;
                }
            }

            // Bright is always re-sent after a cancel because it was set to -1: write mode '2','2'
            // when bright, '0','0' otherwise.
            if (fCurTextBright != bright) {
                if (bright != 0) {
                    fDriver.assignWriteMode((byte)'2', (byte)'2');
                }else {
                    fDriver.assignWriteMode((byte)'0', (byte)'0');
                }
                fCurTextBright = bright;
            }

        }

        // Integer magnifications by division, so a 3/2 ratio gives 1 and 4/2 gives 2.
        int verGraph = hSizeU / hSizeD;
        int horGraph = wSizeU / wSizeD;

        if (fCurTextHSize != verGraph || fCurTextWSize != horGraph) {
            fDriver.setCharMagnifyingPower(horGraph, verGraph, horGraph, verGraph);
            fCurTextHSize = verGraph;
            fCurTextWSize = horGraph;
        }
        if (fCurTextRoll != degree) {
            fDriver.setChar1TurningAngle(degree);
            fDriver.setChar2TurningAngle(degree);
            fCurTextRoll = degree;
        }

        // Baseline offset of AdjustPercent of the line height, so lineDot 50 at 80 percent gives
        // 40.
        double perCnt = (double) fAdjustPercent / 100;
        int zenBias = 0, hanBias = 0;
        int startBias = 0;
        // Horizontal texts center each character on its position by adding half its width:
        // moji2XDot/2 for double-byte, moji1XDot/2 for single-byte.
        if (dir == 0) {
            zenBias = moji2XDot / 2;
            hanBias = moji1XDot / 2;
            if (DoubleByteCharacter.chkctype(str[0], 0x00) != 0x00) {
                startBias = zenBias;
            }else {
                startBias = hanBias;
            }
        } else{
            int i = 0;
            while (i < str.length) {
                if (DoubleByteCharacter.chkctype(str[i], 0x00) != 0x00) {
                    break;
                }
                i++;
            }
            if (i == str.length) {
                startBias = moji1XDot / 4;
            }else {
                startBias = moji2XDot / 2;
            }
        }
        int yBias = (int)(lineDot * perCnt);
        // Sets the fixed axis once: X for vertical texts, which also switch to kanji print mode
        // '4', and Y for horizontal texts.
        if (dir != 0) {
            fDriver.pitchHorizontalMove(posX + startBias);
            fDriver.setKanjiPrintMode((byte)'4');
        }else {
            fDriver.pitchVerticalMove(posY + yBias);
        }

        // 1 while single-byte characters are shifted in
        int lastCharFrag = 0;
		boolean isSpecialFontRotated = false;
		int nowSpecialFontCode = 0;

        // strIdx walks bytes and poIdx walks characters, so they drift apart after each two-byte
        // character.
        int strIdx = 0, poIdx = 0;
        while (strIdx < str.length) {
            Position po = positions[poIdx];
            int posiX = po.getX();
            int posiY = po.getY();
            // Each double-byte lead byte must be followed by its trail byte in str.
            if (DoubleByteCharacter.chkctype(str[strIdx], 0x00) != 0x00) {
                // Whitespace characters are not output but still consume their position.
                if (false == DoubleByteCharacter.isWhitespace((((str[strIdx] & 0x00ff) << 8) |
                    ((int)str[strIdx + 1] & 0xff))))
                {
                    // In draw mode 1 with a rotated text, a two-byte character found in
                    // VERTICAL_ROTATE_CHARS prints with double-byte angle 0, and any other gets
                    // the text angle back. fCurTextRoll records which angle was sent.
                    if (fCharacterDrawMode == 1) {
                        if (degree != 0x00) {
                            int fontChar = getSpecialFontCode(new byte[]{str[strIdx], str[strIdx+1]});
                            if (fontChar != 0x00) {
                                if (fCurTextRoll != 0x00) {
                                    fDriver.setChar2TurningAngle(0x00);
                                    fCurTextRoll = 0x00;
                                }
                            }else if (fCurTextRoll != degree) {
                                fDriver.setChar2TurningAngle(degree);
                                fCurTextRoll = degree;
                            }
                        }
                    }
                    if (dir == 0) {
                        fDriver.pitchHorizontalMove(posiX + zenBias);
                    }else {
                        fDriver.pitchVerticalMove(posiY + yBias);
                    }
                    fDriver.output(str[strIdx]);
                    fDriver.output(str[strIdx + 1]);
                }
                // If the previous single-byte character had its own vertical rotation, both angles
                // are set to 0 here when its code was nonzero, and the flag is cleared.
                if (strIdx != str.length - 1 && dir != 0x00 && isSpecialFontRotated) {
                    if (nowSpecialFontCode != 0x00) {
                        fDriver.setChar1TurningAngle(0x00);
                        fDriver.setChar2TurningAngle(0x00);
                    }
                    isSpecialFontRotated = false;
                }
                // This increment and the one after the branch together step over both bytes of the
                // character.
                strIdx++;
            }else {
				if (!SingleByteCharacter.isWhitespace(str[strIdx])) {
        			// Draw mode 1 sets both angles back to the text angle before each single-byte
        			// character, undoing any 0 set for a listed two-byte character.
        			if (fCharacterDrawMode == 1) {
    		            fDriver.setChar1TurningAngle(degree);
	    		        fDriver.setChar2TurningAngle(degree);
	    		        fCurTextRoll = degree;
        			}
                    if (dir != 0) {
                        fDriver.pitchVerticalMove(posiY + yBias);
	                    // A nonzero [0] marks the character for its own rotation, and a nonzero
	                    // [1] is sent as both turning angles. The next character boundary undoes
	                    // this.
	                    int[] noTateTbl = TextUtils.getCharFactors(str[strIdx], dir, degree, moji1XDot, mojiYDot);
						isSpecialFontRotated = noTateTbl[0] != 0;
						nowSpecialFontCode = noTateTbl[1];
						if (isSpecialFontRotated && nowSpecialFontCode != 0) {
	                    	fDriver.setChar1TurningAngle(nowSpecialFontCode);
			        		fDriver.setChar2TurningAngle(nowSpecialFontCode);
	                    }
                    }else {
                        fDriver.pitchHorizontalMove(posiX + hanBias);
                    }
                    // hanKind 1 to 6 uses kanji shift-out and never sets lastCharFrag, so the
                    // shift-out repeats for each character. Other values use hankaku shift-in once
                    // per run. At 90 or 270 degrees they also select a 'Z','M' font half as wide
                    // and 1.6 times as tall (point 10 gives 50 and 160) and add a fifth of
                    // mojiYDot to yBias.
                    if (lastCharFrag == 0x00) {
                        if (hanKind >= 1 && hanKind <= 6) {
                            fDriver.setKanjiShiftOut();
                            if (degree != 0) {
                                fDriver.setChar1TurningAngle(0);
                                fDriver.setChar2TurningAngle(0);
                            }
                        }else {
                            fDriver.setHankakuShiftIn();
                            lastCharFrag = 0x01;
                            if (degree == 90 || degree ==270) {
                                String fontKind;
                                if (kind != 0) {
                                    fontKind = "GOTHIC";
                                }else {
                                    fontKind = "CHUMINCYO";
                                }
                                fDriver.setCharFont('Z', 'M', (point * 10L) / 2, (long)((point * 10L) * 1.6), fontKind);
                                yBias += mojiYDot / 5;
                                fDriver.pitchVerticalMove(posiY + yBias);
                            }
                        }
                    }
                    fDriver.output(str[strIdx]);
                }
                // Before a following double-byte character the shift state is switched back.
                // hanKind 1 to 4 or 6 uses kanji shift-in and restores the angles. Other values
                // use hankaku shift-out and clear lastCharFrag; at 90 or 270 degrees they also
                // restore the square font and undo the yBias change.
                if (strIdx != str.length - 1) {
                if (dir == 0) {
                        if (DoubleByteCharacter.chkctype(str[strIdx + 1], 0x00) != 0x00) {
                        if ((hanKind >= 1 && hanKind <= 4)
                                || (hanKind == 6)) {
                            fDriver.setKanjiShiftIn();
                            if (degree != 0) {
                                fDriver.setChar1TurningAngle(degree);
                                fDriver.setChar2TurningAngle(degree);
                            }
                        }else {
                            fDriver.setHankakuShiftOut();
                            lastCharFrag = 0x00;
                            if (degree == 90 || degree ==270) {
                                String fontKind;
                                if (kind != 0) {
                                    fontKind = "GOTHIC";
                                }else {
                                    fontKind = "CHUMINCYO";
                                }
                                fDriver.setCharFont('Z', 'M', (point * 10L) , (point * 10L), fontKind);
                                yBias -= mojiYDot / 5;
                                fDriver.pitchVerticalMove(posiY + yBias);
                            }
                        }
                    }
                }else {
                    // Vertical text first restores the text angle after a character with its own
                    // rotation. If a double-byte character follows, it re-centers the column with
                    // startBias before switching back.
                    if (isSpecialFontRotated) {
                        if (nowSpecialFontCode != 0x00) {
                            fDriver.setChar1TurningAngle(degree);
                            fDriver.setChar2TurningAngle(degree);
                        }
                        isSpecialFontRotated = false;
                    }
                        if (DoubleByteCharacter.chkctype(str[strIdx + 1], 0x00) != 0x00) {
                            fDriver.pitchHorizontalMove(posiX + startBias);
                            if ((hanKind >= 1 && hanKind <= 4)
                                    || (hanKind == 6)) {
                                fDriver.setKanjiShiftIn();
                                if (degree != 0) {
                                    fDriver.setChar1TurningAngle(degree);
                                    fDriver.setChar2TurningAngle(degree);
                                }
                            }else {
                                fDriver.setHankakuShiftOut();
                                lastCharFrag = 0x00;
                                if (degree == 90 || degree ==270) {
                                    String fontKind;
                                    if (kind != 0) {
                                        fontKind = "GOTHIC";
                                    }else {
                                        fontKind = "CHUMINCYO";
                                    }
                                    fDriver.setCharFont('Z', 'M', (point * 10L) , (point * 10L), fontKind);
                                    yBias -= mojiYDot / 5;
                                    fDriver.pitchVerticalMove(posiY + yBias);
                                }
                            }
                        }
				}
                }else {
                if (isSpecialFontRotated) {
                    if (nowSpecialFontCode != 0x00) {
                        fDriver.setChar1TurningAngle(degree);
                        fDriver.setChar2TurningAngle(degree);
                    }
                    isSpecialFontRotated = false;
                }
                    if ((hanKind >= 1 && hanKind <= 4) || hanKind == 6) {
                    fDriver.setKanjiShiftIn();
                    if (degree != 0) {
                        fDriver.setChar1TurningAngle(degree);
                        fDriver.setChar2TurningAngle(degree);
                    }
                }else {
                    fDriver.setHankakuShiftOut();
                    if (degree == 90 || degree == 270) {
                        String fontKind;
                        if (kind != 0) {
                            fontKind = "GOTHIC";
                        }else {
                            fontKind = "CHUMINCYO";
                        }
                        fDriver.setCharFont('Z', 'M', (point * 10L) , (point * 10L), fontKind);
                    }
                }
            }
            }
            strIdx++;
            poIdx++;
        }
		// CR ends the text; vertical texts then return to kanji print mode '3'.
		fDriver.CR();
		if (dir != 0) {
            fDriver.setKanjiPrintMode((byte)'3');
		}
    }

    /**
     * Outputs one page. Under the newer duplex handling it first sends the recorded mode, margin
     * and page count; fCurDuplexMode stays -1, and nothing is sent, until setBothSidesPrint has
     * run. It then draws boxes and lines in graphic mode, then texts, fields, bitmaps and
     * barcodes, then the overlay and a form feed.
     */
    @Override
    protected void pageOut() {
        if (fNewDuplex == 1 && fCurDuplexMode != -1) {
            fDriver.SetDuplexMargin(fCurDuplexMode, fCurDuplexMargin, fCurDuplexPageCnt);
        }

        graphicModeStart();
        drawBoxes();
        drawLines();
        graphicModeEnd();

        drawTexts();
        drawFields();
        drawBitmaps();
        drawBarcodes();

        pageOutEnd();
        if(fNewDuplex == 1){
            fCurDuplexPageCnt++;
        }
    }

    /**
     * Unfolds overlay 0 registered by formOut, then feeds the page.
     */
    protected void pageOutEnd() {
        fDriver.unfoldFormOverLay(0);
        fDriver.FF();
    }

	private void graphicModeStart() {
        fDriver.setGraphicMode();
        fDriver.setJointType((byte)'0', (byte)'1');
        fDriver.movePenDown();
    }

	/**
	 * Leaving graphic mode also sends kanji shift-in, so text output that follows begins in that
	 * state.
	 */
	private void graphicModeEnd() {
		fDriver.resetGraphicMode();
        fDriver.setKanjiShiftIn();
	}

    /**
     * Ejects a sheet by printing a 1 by 1 image built from one zero byte at (1,1), then feeding.
     * Like pageOut, it counts the sheet in the duplex page count.
     */
    protected void ejectPaperEx() {
 	   	byte[] b = new byte[1];
 	   	b[0] = 0x00;
 	   	fDriver.drawImage(3, 1L, 1L, 1, 1, 1L, 1L, b);
        fDriver.FF();
        fCurDuplexPageCnt++;
    }

    /**
     * No paper is ejected during form setup.
     */
    protected boolean ifEjectOnFormSetup() {
    	return false;
    }

	protected void drawBoxesStart() { initBoxStatus(); }

	protected void drawBoxesEnd() { }

    /**
     * Makes two passes: boxes without an outline first, then boxes with one, so outlined boxes are
     * drawn last. Each box is drawn exactly once, and the cache is reset once before both passes.
     */
    protected void drawBoxes(BoxDataAccess[] boxes) {

    	drawBoxesStart();
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < boxes.length; j++) {
				BoxDataAccess aBox = boxes[j];
				if (i == 0 && aBox.getOutline() != 0) {continue;}
				if (i == 1 && aBox.getOutline() == 0) {continue;}
				drawBox(aBox);
			}
		}
    }

    protected void drawBox(BoxDataAccess box) {
        drawFormBox(box);
    }

	protected void drawLinesStart() { initLineStatus(); }

	protected void drawLinesEnd() { }

    protected void drawLine(LineDataAccess line) {
        drawFormLine(line);
    }

	protected void drawTextsStart() { initTextStatus(); }

	protected void drawTextsEnd() { }

    /**
     * Empty strings print nothing.
     */
    protected void drawVariablePitchText(TextDataAccess text) {
		byte[] str = text.getString();
        if (str.length >= 1) {drawFormText(text);}
    }

	/**
	 * Prints the whole string in one run using the printer's pitch and character spacing instead
	 * of per-character positioning. The first byte decides whether the whole string is handled as
	 * double-byte or single-byte. When calcCharSpace returns a negative value, the text falls back
	 * to drawFormText. Font, style, size and angle share the cache with drawFormText.
	 */
	protected void drawFixedPitchText(TextDataAccess text) {
		byte[] str = text.getString();
		if (str.length < 1) {return;}
        int resolution = getResolution();
        int hanKind = text.getHanKind();

		TextPitch pitch = text.getPitch(resolution);
		int spaceS = pitch.getPitchSeisu();

		int charType = DoubleByteCharacter.chkctype(str[0], 0x00);
		int charSpace = calcCharSpace(spaceS, charType);
		// A negative spacing means the pitch cannot be sent as a whole spacing value.
		if (charSpace < 0) {drawFormText(text); return;}

        int moji1XDot = pitch.getMoji1XDot();
        int moji2XDot = pitch.getMoji2XDot();
        int mojiYDot = pitch.getMojiYDot();

        int kind = text.getKind();
        int point = text.getPoint();
        int hSizeU = text.getHSizeU();
        int hSizeD = text.getHSizeD();
        int wSizeU = text.getWSizeU();
        int wSizeD = text.getWSizeD();
        int dpi = pointToDpi(point, resolution, 1);
        int pitchDot = (int)(dpi * ((double)wSizeU / (double)wSizeD));
        int lineDot = (int)(dpi * ((double)hSizeU / (double)hSizeD));

        int degree = text.getRoll();
        int bold = text.getBold();
        int italic = text.getItalic();
        int outline = text.getOutline();
        int shadow = text.getShadow();
        int color = text.getColorNo(fCurrentPage);
        int threeD = 0;
        int bright = text.getBright();

        int posX = text.getPosX(resolution);
        int posY = text.getPosY(resolution);

        if ((fCurTextKind != kind) ||
                (fCurTextPoint != point) ||
                (fCurTextHanKind != hanKind)) {

            fDriver.setCharFont(kind, point, hanKind);
            fCurTextKind = kind;
            fCurTextPoint = point;
            fCurTextHanKind = hanKind;
        }

        if (fCurTextBold != bold
            || fCurTextItalic != italic
            || fCurTextOutline != outline
            || fCurTextShadow != shadow
            || fCurTextBright != bright
            || fCurTextThreeD != threeD) {

            fDriver.cancelCharStyle();
            fCurTextHSize = -1;
            fCurTextWSize = -1;
            fCurTextRoll = -1;
            fCurTextBright = -1;

            fCurTextBold = 0;
            fCurTextItalic = 0;
            fCurTextOutline = 0;
            fCurTextShadow = 0;
            fCurTextThreeD = 0;

            if (fCurTextBold != bold) {
                if (bold != 0) {
                    fDriver.modifyBorudo();
                    fCurTextBold = bold;
                }else {
                    fCurTextBold = 0;
                }
            }
            if (fCurTextItalic != italic) {
                if (italic != 0) {
                    fDriver.assignInclination(-25);
                    fCurTextItalic = italic;
                }else {
                    fCurTextItalic = 0;
                }
            }
            if (fCurTextOutline != outline) {
                if (outline != 0) {
                    fDriver.setCharStyle((byte)'1');
                         fCurTextOutline = outline;
                }else {
                    fCurTextOutline = 0;
                }
            }
            if (fCurTextShadow != shadow) {
                if (shadow != 0) {
                    fDriver.modifyShadow();
                    fCurTextShadow = shadow;
                }else {
                    fCurTextShadow = 0;
                }
            }

            if (fCurTextThreeD != threeD) {
                if (threeD != 0) {
                    fDriver.setCharStyle((byte)'3');
                    fCurTextThreeD = threeD;
                }else {
                    fCurTextThreeD = 0;
                }
            }
            if (fCurTextBright != bright) {
                if (bright != 0) {
                    fDriver.assignWriteMode((byte)'2', (byte)'2');
                }else {
                    fDriver.assignWriteMode((byte)'0', (byte)'0');
                }
                fCurTextBright = bright;
            }
        }

        int verGraph = hSizeU / hSizeD;
        int horGraph = wSizeU / wSizeD;
        if (fCurTextHSize != verGraph || fCurTextWSize != horGraph) {
            fDriver.setCharMagnifyingPower(horGraph, verGraph, horGraph, verGraph);
            fCurTextHSize = verGraph;
            fCurTextWSize = horGraph;
        }
        if (fCurTextRoll != degree) {
            fDriver.setChar1TurningAngle(degree);
            fDriver.setChar2TurningAngle(degree);
            fCurTextRoll = degree;
        }

        // Sets the kanji pitch to dpi with spacing charSpace*2, then in shift-out the single-byte
        // pitch to dpi/2 with spacing charSpace. For spaceS 10, charSpace is 3, so the spacings
        // are 6 and 3, and spaceS becomes 5.
        fDriver.setCharPitch(dpi);
		int charSpace2 = charSpace * 2;
		if (charSpace != 0) {fDriver.setCharSpace((byte)charSpace2);}
        fDriver.setKanjiShiftOut();
        fDriver.setCharPitch(dpi / 2);
		if (charSpace != 0) {
            fDriver.setCharSpace((byte)charSpace);
            spaceS /= 2;
        }
        fDriver.setKanjiShiftIn();

        int yBias = (int)(lineDot * ((double) fAdjustPercent / 100));
        // The start X moves back by spaceS but never below 0, so posX 3 with spaceS 5 gives 0.
        int startX = posX - spaceS;
        if (startX < 0) {startX = 0;}
        fDriver.setPosition(startX, posY + yBias);

        if (charType != 0x00) {
            // Expects an even length, since bytes are sent in pairs.
            for (int i = 0; i < str.length; i += 2) {
                fDriver.output(str[i]);
                fDriver.output(str[i + 1]);
            }
        }else {
            // hanKind 0 prints single-byte characters in hankaku shift; other values print them
            // through kanji shift-out.
            if (hanKind == 0x00) {
                fDriver.setHankakuShiftIn();
            }else {
                fDriver.setKanjiShiftOut();
            }
            for (int i = 0; i < str.length; i++) {
                fDriver.output(str[i]);
            }
            if (hanKind == 0x00) {
                fDriver.setHankakuShiftOut();
            }else {
                fDriver.setKanjiShiftIn();
            }
        }
		// Resets pitch and spacing in both shift states so the next text starts from the defaults,
		// ending in kanji shift-in.
		fDriver.CR();
    		fDriver.setCharResetPitch();
		if (charSpace != 0) {fDriver.setCharSpace((byte)0);}
        fDriver.setKanjiShiftOut();
    		fDriver.setCharResetPitch();
		if (charSpace != 0) {fDriver.setCharSpace((byte)0);}
        fDriver.setKanjiShiftIn();
	}

    /**
     * Only the origin is rescaled; width and height are passed unchanged.
     */
    protected void drawMonochromeImage(int x, int y, int width, int height, int rowBytes, int rows, byte[] image) {
        fDriver.drawImage(3, width, height, 1, 1, cnv400to720dpi(x), cnv400to720dpi(y), image);
    }

    /**
     * Splits the bin's property string on commas. One token sends its first character; two or more
     * send the first characters of the first two tokens, so "A,B" sends 'A' and 'B'. An empty
     * string sends nothing.
     */
    protected void setOutputBin(int outputBin) {
        String device = fProps.getOutputBinDevice(outputBin, "");
        StringTokenizer tokenizer = new StringTokenizer(device, ",");
        if (tokenizer.countTokens() > 0) {
            Vector<String> tokens = new Vector<>();
            while (tokenizer.hasMoreTokens()) {
                tokens.addElement(tokenizer.nextToken());
            }
            String[] params = new String[tokens.size()];
            tokens.copyInto(params);
            if (params.length == 1) {
                fDriver.setOutputBin(params[0].charAt(0));
            }else if (params.length > 1) {
                fDriver.setOutputBin(params[0].charAt(0), params[1].charAt(0));
            }
        }
    }

    /**
     * Needs at least two comma-separated tokens. It sends '2', the first character of the first
     * token, and the whole second token; fewer tokens send nothing.
     */
    protected void setStaple(int staple) {
        String device = fProps.getStapleDevice(staple, "");
        StringTokenizer tokenizer = new StringTokenizer(device, ",");
        if (tokenizer.countTokens() > 1) {
            Vector<String> tokens = new Vector<>();
            while (tokenizer.hasMoreTokens()) {
                tokens.addElement(tokenizer.nextToken());
            }
            String[] params = new String[tokens.size()];
            tokens.copyInto(params);
            fDriver.setStaple('2', params[0].charAt(0), params[1]);
        }
    }

    /**
     * Sends the first character of the sort property; an empty string sends nothing.
     */
    protected void setSortCondition(int sort) {
        String device = fProps.getSortDevice(sort, "");
        if (device.length() > 0) {
            fDriver.setSortCondition(device.charAt(0));
        }
    }

    /**
     * Sends the first character of the punch property with '2'; an empty string sends nothing.
     */
    protected void setPunch(int punch) {
        String device = fProps.getPunchDevice(punch, "");
        if (device.length() > 0) {
            fDriver.setPunch('2', device.charAt(0));
        }
    }

    /**
     * Mode 0 selects one-sided printing (1); any other mode selects two-sided printing (2) with
     * that binding. Under the newer handling only mode and margin are recorded for pageOut.
     * Otherwise the margin becomes a blank of margin/5+1: upper for mode 1, left for the others.
     * Mode 3 uses (50-margin)/5+1 for margins of 50 or less, so 20 gives 7, and 1 above 50.
     */
    protected void setBothSidesPrint(int duplexMode, int duplexMargin) {
        int margin = 0;
        if (duplexMode == 0) {
            fDriver.setBothSidesPrint(1);
            if (fNewDuplex == 1) {
                fCurDuplexMode = 0;
                fCurDuplexMargin = 0;
            }else {
                fDriver.setLeftBlank(1);
                fDriver.setUppertBlank(1);
            }
        }else {
            fDriver.setBothSidesPrint(2);
            fDriver.setBothSidesBinding(duplexMode);
            if (fNewDuplex == 1) {
                fCurDuplexMode = duplexMode;
                fCurDuplexMargin = duplexMargin;
            }else if (duplexMode == 1) {
                fDriver.setUppertBlank(duplexMargin / 5 + 1);
            }else if (duplexMode == 3) {
                if (duplexMargin < 51) {
                    margin = 50 - duplexMargin;
                }
                fDriver.setLeftBlank(margin / 5 + 1);
            }else {
                fDriver.setLeftBlank(duplexMargin / 5 + 1);
            }
        }
    }

    /**
     * Converts a pitch to spaceS*120/400. It returns 0 for spaceS 0, and -2 for an odd spaceS on a
     * single-byte string. It returns the product when it is whole (a fraction under 0.00001 counts
     * as whole) and at most 0x3f, otherwise -1. So 10 gives 3, 7 gives 2.1 and so -1, and 220
     * gives 66 and so -1.
     */
    private int calcCharSpace(int spaceS, int charType) {
        int charSpace = -1;
		if (spaceS != 0) {
			if (charType == 0) {
				double half = spaceS / 2.0;
				if ((long)((half - (long)half) * 100000.0) != 0L) {charSpace = -2;}
			}
			if (charSpace != -2) {
				double tmp = spaceS / 400.0 * 120.0;
				int space = (int)tmp;
				if ((long)((tmp - (long)tmp) * 100000.0) == 0L && space <= 0x3f) {charSpace = space;}
			}
		}else {
			charSpace = 0;
		}
		return charSpace;
    }

	// Rounds to the nearest integer, halves away from zero.
	private int gt51up(float v) {
		boolean isMinus = false;
		if (v < 0.0F) {
			v *= -1.0F;
			isMinus = true;
		}

		float seisu;
		// Counts seisu up by 1 to the first whole number above v, so seisu - 1 - v negated is the
		// fraction: 2.4 rounds to 2 and 2.5 to 3.
		for (seisu = 0.0F; seisu <= v; seisu += 1.0F) {}
		int gt51upVal;
		if ((seisu - v - 1.0F) * -1.0 < 0.5) {
			gt51upVal = (int)(seisu - 1.0F);
		}else {
			gt51upVal = (int)seisu;
		}
		if (isMinus) {gt51upVal *= -1;}
		return gt51upVal;
	}

	/**
	 * Scales by 720/400 and rounds with gt51up, so 101 becomes 181.8 and then 182.
	 */
	private int cnv400to720dpi(int cnvWord) {
		return gt51up(cnvWord / 400.0F * 720.0F);
	}

	/**
	 * Same scaling truncated toward zero, so 101 gives 181.
	 */
	private int cnv400to720dpi2(int cnvWord) {
		return (int)(cnvWord / 400.0F * 720.0F);
	}

    /**
     * Maps a paint code to a pattern number; codes 1 and 17 use mode type 5, the rest 1. Code 17
     * turns the gray level into (101 - mode) * 64 / 100, at least 1, so 50 gives 32 and 100 gives
     * 1. Codes 6 and 22 force direction 2, code 23 depends on PaintPattern23, and unlisted codes
     * pass through as the pattern number.
     */
    protected void setPaintMode(int pcno, int mode) {
        int paintDir = fPaintDir;
        int modeType = 1;
        int noHa;
        switch (pcno) {
            case 1:
                modeType = 5; noHa = 64; break;
            case 2:
                noHa = 8; break;
            case 3:
                noHa = 10; break;
            case 4:
                noHa = 29; break;
            case 5:
                noHa = 7; break;
            case 6:
                noHa = 7; paintDir = 2; break;
            case 7:
                noHa = 34; break;
            case 8:
                noHa = 14; break;
            case 17:
                modeType = 5;
                noHa = (mode - 101) * -1 * 64 / 100;
                if (noHa <= 0) {noHa = 1;}
                break;
            case 18:
                noHa = 9; break;
            case 19:
                noHa = 11; break;
            case 20:
                noHa = 30; break;
            case 21:
                noHa = 4; break;
            case 22:
                noHa = 4; paintDir = 2; break;
            case 23:
                if (fPaintPattern23 == 0) {
                    noHa = 13;
                    break;
                }
                noHa = 56;
                break;
            default:
                noHa = pcno;
                break;
        }
        fDriver.setPaintMode(modeType, noHa, paintDir);
    }

    /**
     * Looks up a single-byte code in hanTbl; all five results are 0 when it is absent. When found,
     * [0] is 1, [1] is the table angle, and [2] and [3] are X and Y offsets from the percentage
     * columns. If the text angle and table angle differ by 90 or 270, the dot sizes swap and [4]
     * is 1. For row {164, 0, 55, -65} at degree 90 with fontDot 40 and lineDot 50, this gives 27,
     * -26 and flag 1.
     */
    protected static int[] checkCharFactors(byte charCode, int degree, int fontDot, int lineDot) {
        int[] result = new int[5];
		// Masks the byte to 0..255 so codes above 127 match the table.
		int charCodeN = charCode & 0xff;

        result[0] = result[1] = result[2] = result[3] = result[4] = 0;
        for (int j = 0; j < hanTbl.length; j++) {
            if (hanTbl[j][0] != charCodeN) {continue;}

            result[0] = 1;
        	result[1] = hanTbl[j][1];
	        int r =  Math.abs(degree - result[1]);
			if (r == 90 || r == 270) {
        		result[2] = lineDot * hanTbl[j][2] / 100;
				result[3] = fontDot * hanTbl[j][3] / 100;
				result[4] = 1;
			}else {
        		result[2] = fontDot * hanTbl[j][2] / 100;
            	result[3] = lineDot * hanTbl[j][3] / 100;
				result[4] = 0;
			}

			// A table angle of 90 or 180 adds fontDot to X, and 180 or 270 subtracts lineDot from
			// Y.
			switch (result[1]) {
				case 90 :
		            result[2] += fontDot; 
				break;
				case 180 :
		            result[2] += fontDot; 
		            result[3] += lineDot * -1;
				break;
				case 270 :
		            result[3] += lineDot * -1;
				break;
			}

            break;
        }
        return result;
    }

    /**
     * Forces the next line or box to resend type and width.
     */
    private void initLineStatus(){
		fCurLineKind = -1;
		fCurLineWidth = -1;
		fCurLineThickKind = -1;
    }

    /**
     * Forces the next box to resend enkurozu mode, paint and line settings; the line fields are
     * shared with initLineStatus.
     */
    private void initBoxStatus(){
		fCurLineKind = -1;
		fCurLineWidth = -1;
		fCurLineThickKind = -1;
		fCurBoxOutline = -1;
		fCurBoxPaint = -1;
		fCurBoxGrayLevel = -1;
		fEnkurozuMode = -1;
    }

    /**
     * Forces the next text to resend font, style, size and angle.
     */
    private void initTextStatus(){
		fCurTextKind = -1;
		fCurTextHanKind = -1;
		fCurTextPoint = -1;
		fCurTextHSize = -1;
		fCurTextWSize = -1;
		fCurTextRoll = -1;
		fCurTextBright = -1;
		fCurTextBold = -1;
		fCurTextItalic = -1;
		fCurTextOutline = -1;
		fCurTextShadow = -1;
		fCurTextThreeD = -1;
		fCurTextLight = -1;
		fCurTextSmz = -1;
    }

	/**
	 * FixedPitchMode 0 makes this false for every text; otherwise the inherited rule decides.
	 */
	protected boolean isFixedPitchTextApplicable(TextDataAccess text) {
		return fFixedPitchMode != 0 ? super.isFixedPitchTextApplicable(text) : false;

	}  

    /**
     * Free-size paper is accepted; formSetup passes the free width and height to paper selection.
     */
    public boolean canPrintFreeSizePaper(){
        return true;
    }
    
    /**
     * Decodes two bytes with the text's encoding and returns the first character if it is listed
     * in VERTICAL_ROTATE_CHARS, otherwise 0. An unsupported encoding is reported through
     * warningPrint and leaves the character 0, which matches no row, so 0 is returned.
     */
    private int getSpecialFontCode(byte[] str){
    	char codeChar = 0x00;
    	try{
    		codeChar = (new String(str, fEncoding)).charAt(0);
    	}catch(UnsupportedEncodingException e){
    		warningPrint(e);
    	}
		for(int i=0; i<length_VERTICAL_ROTATE_CHARS; i++){
			if(VERTICAL_ROTATE_CHARS[i][0] == codeChar){
				return codeChar;
			}
		}
		return 0x00;
    }
}
