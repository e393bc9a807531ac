/*
 * Turns rendered report pages into command strings for a label printer, written through a
 * VfrTECB474Driver that initPrinter creates. initPrinter reads all options from DriverProperties
 * once, clamps the numeric ones and forces print speed into the set allowed for the selected
 * printer model. During a page, barcodes, QR and PDF417 symbols go into one 32-entry queue, and
 * boxes, lines and bitmaps go into fixed arrays, while text is written as soon as it is drawn.
 * pageOutEnd flushes images, barcodes, boxes and lines in that order, clears the buffers, decides
 * whether the page is cut and sends the publish command. Every coordinate passes through
 * calcuOutX, calcuOutY and calcuOutRotation, which turn the layout when paper code 8 is printed in
 * direction 1.
 */
package jp.co.cybelio.vfreport;

import java.util.Vector;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.image.BitmapImage;

public class TECB474 extends VfrPrintDriver {
    public static final String cvsid = "$Revision: 5.12 $";
    /**
     * Starting value of fResolution before initPrinter runs. initPrinter's own fallback is the
     * literal 300, so changing this constant alone does not change the configured default.
     */
    public static int DEFAULT_RESOLUTION = 300;
    /**
     * Created in initPrinter from the spooler. Every method that writes commands dereferences it,
     * so initPrinter must run before any page, form or job hook.
     */
    protected VfrTECB474Driver fDriver;
    protected DriverProperties fProps;
    protected int fResolution = DEFAULT_RESOLUTION;
    /**
     * fDirection and fPaperSize are copied from the main form in formSetup. isYokoOut is true only
     * for paper code 8 with direction 1.
     */
    protected int fDirection;
    protected int fPaperSize;
    protected Size fPaperSizeMM;
    protected int fPageCnt;
    /**
     * fLabelPitch and fPageLength both take the form height in millimetres, and fPageWidth takes
     * its width. putLabelSize formats them, and calcuOutY converts fPageWidth to dots.
     */
    protected double fLabelPitch;
    protected double fPageWidth;
    protected double fPageLength;
    protected String fPrintDensity;
    protected String fTagRotation;
    protected String fCutCount;
    protected String fSensor;
    protected String fStatus;
    protected String fPrintMode;
    protected String fPrintSpeed;
    protected String fRibbon;
    protected int fFrontFeedAdjust;
    protected int fBackFeedAdjust;
    protected int fCutAdjust;
    protected int fFeed;
    /**
     * Read by endJob: when no cutter is configured (fCutter 0) and this is true, a feed command is
     * sent at the end of the job.
     */
    protected boolean fFeedOnDocEnd = true;
    protected int fCutter;
    /**
     * Set to 1 by comout when the cut marker arrives and fCutter is 1. pageOutEnd reads it and
     * clears it once a cut has been issued.
     */
    protected int fCutFlag = 0;
    /**
     * Optional label pitch that replaces the value taken from the form in putLabelSize. The
     * allowed range depends on fPrinterSelect, and the special value -1 makes formSetup resend the
     * label size every time.
     */
    protected int fLabelPitchReal;
    /**
     * The four *Save fields hold the last values sent by formSetup. They start at
     * Integer.MIN_VALUE in initPrinter, so the first formSetup always sends both the label size
     * and the feed adjustment.
     */
    protected int fLabelPitchRealSave;
    protected int fFrontFeedAdjustSave;
    protected int fBackFeedAdjustSave;
    protected int fCutAdjustSave;
    protected int fBarcodeImagePrint;
    protected String fBarSt;
    /**
     * Digit placed in front of 10-character codes in getJanUpcBarType, and passed to
     * LabelBarcodeData.getBarcode for rotated barcodes.
     */
    protected int fnNumberSystem; 
    protected String fBarcodeModuleWidth;
    protected int fDrawComTwoDimensions;
    protected int fPDF417ImagePrint;
    /**
     * Queue shared by linear barcodes, QR codes and PDF417 symbols for the current page. A
     * symbol's index in this queue becomes its two-digit command ID in putBarcode.
     */
    protected Vector fBarcodeBuffer = new Vector(32);
    /**
     * Number of entries queued in fBarcodeBuffer. The draw hooks stop adding once it reaches 32,
     * and pageOutEnd resets it to zero.
     */
    protected int fBarCnt = 0;
    protected int fPDF417ModuleWidth;
    protected int fPDF417Codeword;
    protected int fPDF417LineHight;
    protected String fHankakuFont;
    protected int fPrinterSelect;
    /**
     * Values compared with fPrinterSelect. Value 2 has no branch of its own, so in initPrinter it
     * falls into the else case together with any other unknown value.
     */
    public static final int B474 = 0;
    public static final int B_SX8R = 1;
    public static final int OTHER_DEVICES = 2;
    public static final int B_SX8T = 3;
    protected int fWhiteBlackHorizontal;
    protected int fWhiteBlackVertical;
    protected int fZenkakuFont;
    /**
     * Boxes buffered for the page. fBoxCnt is the next free slot, and fBoxCntLast marks how many
     * slots drawBufBoxes has already written, so each box is written at most once.
     */
    protected BoxDataAccess[] boxBuf = new BoxDataAccess[99];
    protected int fBoxCnt = 0;
    protected int fBoxCntLast = 0;
    protected int fDrawComBox = 0;
    protected LineDataAccess[] lineBuf = new LineDataAccess[99];
    protected int fLineCnt = 0;
    protected int fLineCntLast = 0;
    protected int fDrawComLine = 0;
    protected int fTextCnt = 0;
    protected int fDrawComText = 0;
    protected int fAutoStrSizeAdjust = 0;
    protected int fUseGraphic = 0;
    /**
     * Bitmaps buffered while fUseGraphic is 0. fImageCntLast marks the flushed prefix, in the same
     * way as for boxes and lines.
     */
    protected BmpDataAccess[] imageBuf = new BmpDataAccess[10];
    protected int fImageCnt = 0;
    protected int fImageCntLast = 0;
    protected String fBarKind;
    protected String fBarKind2;
    protected int fBarRot;
    protected int fCheck;
    protected int fCheckDigit;
    protected String fH_HosoBar_W;
    protected String fH_HosoSp_W;
    protected String fH_FutoBar_W;
    protected String fH_FutoSP_W;
    protected String fH_Chara_SPW;
    /**
     * Per-page counter behind the three-digit text IDs. pageOutStart resets it, and text output
     * stops at 200, so the IDs run from 000 to 199.
     */
    protected int fTextId;
    /**
     * Makes formSetup send the initial feed command only once per job. startJob clears it.
     */
    protected boolean fFeedAppliedFlag = false;
    protected byte[] fBuffer;
    public final byte[] bMask = {(byte)0x80, (byte)0x40, (byte)0x20, (byte)0x10, (byte)0x08, (byte)0x04, (byte)0x02, (byte)0x01};
    /**
     * PatchFlg turns on when the form's print count is above 1. PatchNum then counts pages down
     * from PatchNumMax, so a requested cut is delayed until the last page of the group.
     */
    private boolean PatchFlg = false;
    private int PatchNum = 1;
    private int PatchNumMax = 1;
    /**
     * Remembers a cut request across the pages of a print-count group until pageOutEnd issues it.
     */
    private boolean fCutReserveFlag = false;
    /**
     * Makes outputTextIdOverWarning report once per initPrinter, not once per dropped character.
     */
    private boolean textIdOverWarningFlag = false;
    /**
     * Read under the driver-name section with default -1 and passed to every LabelBarcodeData
     * instance.
     */
    private int fBugFix;
    /**
     * Also serves as the property section name for the Resolution, Status and BugFix lookups in
     * initPrinter.
     */
    public String getName() {
        return "TECB474";
    }
    public int getResolution() {
        return fResolution;
    }
    protected void setResolution(int resolution) {
        fResolution = resolution;
    }
    public String getVersion() {
        return cvsid;
    }
    /**
     * Must be called before any other hook. It binds the driver to the spooler, loads every
     * setting and clears the barcode queue and the text-ID warning state.
     */
    public void initPrinter(VfrSpooler spooler, DriverProperties props) {
        fProps = props;
        fDriver = new VfrTECB474Driver(spooler);
        // Only Resolution, Status and BugFix are looked up with the driver name as an extra
        // argument. The remaining options use the two-argument form with their own defaults.
        fResolution = fProps.getProperty(getName(), "Resolution", 300);
        fPrintDensity = fProps.getProperty("PrintDensity", "0");
        fTagRotation = fProps.getProperty("TagRotation", "0");
        fCutCount = fProps.getProperty("CutCount", "000");
        fSensor = fProps.getProperty("Sensor", "2");
        fPrintMode = fProps.getProperty("PrintMode", "C");
        fPrintSpeed = fProps.getProperty("PrintSpeed", "5");
        fRibbon = fProps.getProperty("Ribbon", "2");
        fFrontFeedAdjust = fProps.getProperty("FrontFeedAdjust", 0);
        fBackFeedAdjust = fProps.getProperty("BackFeedAdjust", 0);
        fCutter = fProps.getProperty("Cutter", 0);
        fLabelPitchReal = fProps.getProperty("LabelPitchReal", 0);
        fCutAdjust = fProps.getProperty("CutFeedAdjust", 0);
        // Integer.MIN_VALUE works as a value that a real setting is assumed never to match, so the
        // comparisons in formSetup see a change on the first call.
        fLabelPitchRealSave = Integer.MIN_VALUE;
        fFrontFeedAdjustSave = Integer.MIN_VALUE;
        fBackFeedAdjustSave  = Integer.MIN_VALUE;
        fCutAdjustSave = Integer.MIN_VALUE;
        fStatus = fProps.getProperty(getName(), "Status", "0");
        fFeed = fProps.getProperty("Feed", 0);
        fH_HosoBar_W = fProps.getProperty("H_HosoBarW", "03");
        fH_HosoSp_W = fProps.getProperty("H_HosoSpW", "03");
        fH_FutoBar_W = fProps.getProperty("H_FutoBarW", "08");
        fH_FutoSP_W = fProps.getProperty("H_FutoSpW", "08");
        fH_Chara_SPW = fProps.getProperty("H_CharaSpW", "03");
        fBarKind2 = fProps.getProperty("B_Kind2", "A");
        fCheck = fProps.getProperty("Barcode", "Check", 0);
        fCheckDigit = fProps.getProperty("CheckDigit", 1);
        fUseGraphic = fProps.getProperty("UseGraphic", 0);
        fDrawComBox = fProps.getProperty("DrawComBox", 1);
        fDrawComLine = fProps.getProperty("DrawComLine", 1);
        fDrawComText = fProps.getProperty("DrawComText", 1);
        fAutoStrSizeAdjust = fProps.getProperty("AutoStrSizeAdjust", 1);
        fFeedOnDocEnd = fProps.getProperty("FeedOnDocEnd", true);
        fBarcodeImagePrint = fProps.getProperty("BarcodeImagePrint", 1);
        // The number system comes from the main properties' Barcode section, not from the driver
        // properties.
        fnNumberSystem = getMainProperties().getProperty("Barcode", "UPC_A.NumberSystem", 0);
        // Only widths 1 to 15 are kept, padded to two digits: 7 becomes "07" and 12 stays "12",
        // while 0 or 16 fall back to "04".
        int width = fProps.getProperty("BarcodeModuleWidth", 4);
        if(width > 0 && width < 16) {
            fBarcodeModuleWidth = width < 10 ?
                    "0" + Integer.toString(width) :
                    Integer.toString(width);
        } else {
            fBarcodeModuleWidth = "04";
        }
        fDrawComTwoDimensions = fProps.getProperty("DrawComTwoDimensions", 1);
        fPDF417ImagePrint = fProps.getProperty("PDF417ImagePrint", 1);
        // Each PDF417 setting is clamped into range: module width 1 to 10, codewords 1 to 30 and
        // line height 1 to 100. For example, 0 becomes 1 and 45 codewords become 30.
        fPDF417ModuleWidth = fProps.getProperty("PDF417ModuleWidth", 1);
        if(fPDF417ModuleWidth < 1) {
            fPDF417ModuleWidth = 1;
        } else if(fPDF417ModuleWidth > 10) {
            fPDF417ModuleWidth = 10;
        }
        fPDF417Codeword = fProps.getProperty("PDF417Codeword", 1);
        if(fPDF417Codeword < 1) {
            fPDF417Codeword = 1;
        } else if(fPDF417Codeword > 30) {
            fPDF417Codeword = 30;
        }
        fPDF417LineHight = fProps.getProperty("PDF417LineHight", 1);
        if(fPDF417LineHight < 1) {
            fPDF417LineHight = 1;
        } else if(fPDF417LineHight > 100) {
            fPDF417LineHight = 100;
        }
        fHankakuFont = fProps.getProperty("HankakuFont", "Q");
        fZenkakuFont = fProps.getProperty("ZenkakuFont", 0);
        fPrinterSelect = fProps.getProperty("PrinterSelect", 0);
        // Print speed must be one of the codes allowed for the selected model, or the model's
        // default replaces it. Select 0 allows 3, 5 or 8 with default 5; select 1 allows 2 or 3
        // with default 3; select 3 allows 3, 4 or 8 with default 4; anything else allows 2, 4 or 6
        // with default 4. For example, "6" with select 0 becomes "5".
        if(fPrinterSelect == 0) {
            if(!(fPrintSpeed.equals("3") || fPrintSpeed.equals("5") ||
                    fPrintSpeed.equals("8"))) {
                fPrintSpeed = "5";
            }
        } else if(fPrinterSelect == 1) {
            if(!(fPrintSpeed.equals("2") || fPrintSpeed.equals("3"))) {
                fPrintSpeed = "3";
            }
        } else if(fPrinterSelect == 3) {
            if(!(fPrintSpeed.equals("3") || fPrintSpeed.equals("4") ||
                    fPrintSpeed.equals("8"))) {
                fPrintSpeed = "4";
            }
        } else {
            if(!(fPrintSpeed.equals("2") || fPrintSpeed.equals("4") ||
                    fPrintSpeed.equals("6"))) {
                fPrintSpeed = "4";
            }
        }
        // Both values are clamped to 1 to 99 because drawPrimitiveText and drawVariablePitchText
        // zero-pad them to exactly two digits after the white-text colour code.
        fWhiteBlackHorizontal = fProps.getProperty("WhiteBlackHorizontal", 1);
        if(fWhiteBlackHorizontal < 1) {
            fWhiteBlackHorizontal = 1;
        } else if(fWhiteBlackHorizontal > 99) {
            fWhiteBlackHorizontal = 99;
        }
        fWhiteBlackVertical = fProps.getProperty("WhiteBlackVertical", 1);
        if(fWhiteBlackVertical < 1) {
            fWhiteBlackVertical = 1;
        } else if(fWhiteBlackVertical > 99) {
            fWhiteBlackVertical = 99;
        }
        // Clears any symbols left queued from an earlier run, and lets the text-ID warning be
        // shown again.
        fBarcodeBuffer.removeAllElements();
        textIdOverWarningFlag = false;
        fBugFix = fProps.getProperty(getName(), "BugFix", -1);
    }
    public void quitPrinter() {
    }
    /**
     * Only sends the end command. Job-level feed and discharge are left to endJob.
     */
    public void endDocument() {
        fDriver.putEndCom();
    }
    /**
     * Called when a form is set up. It refreshes the page geometry, resends label size and feed
     * adjustment only when their inputs changed, sends the initial feed command once per job and
     * restarts the print-count group.
     */
    protected void formSetup() {
        // Width, pitch and orientation are captured before the fields are overwritten, so the
        // check below can tell whether the geometry changed.
        double prevWidth = fPageWidth;
        double prevPitch = fLabelPitch;
        boolean prevYoko = isYokoOut();
        fDirection = fForm.getMainForm().getDir();
        fPaperSize = fForm.getMainForm().getSize();
        fPaperSizeMM = fForm.getPaperSize(fPaperSize, fDirection);
        fPageWidth = fPaperSizeMM.getWidth();
        fLabelPitch = fPaperSizeMM.getHeight();
        fPageLength = fLabelPitch;
        // The label size is resent when the real pitch differs from the last one sent, when it is
        // -1, or when width, pitch or orientation changed. Two calls with the same form and an
        // unchanged real pitch send it only once.
        if (fLabelPitchReal != fLabelPitchRealSave || fLabelPitchReal == -1 ||
                fPageWidth != prevWidth || fLabelPitch != prevPitch ||
                isYokoOut() != prevYoko) {
            putLabelSize(false);
            fLabelPitchRealSave = fLabelPitchReal;
        }
        // Feed adjustments are resent only when one of the three values differs from what was last
        // sent.
        if (fFrontFeedAdjust != fFrontFeedAdjustSave ||
            fBackFeedAdjust  != fBackFeedAdjustSave ||
            fCutAdjust != fCutAdjustSave) {
            putLabelAdjust();
            fFrontFeedAdjustSave = fFrontFeedAdjust;
            fBackFeedAdjustSave = fBackFeedAdjust;
            fCutAdjustSave = fCutAdjust;
        }
        // The feed sent here carries "1" when any cutter is configured and "0" when none is.
        // Nothing is sent when the Feed option is not 0.
        if (!fFeedAppliedFlag) {
            fFeedAppliedFlag = true;
            if (fFeed == 0) {
                if (fCutter != 0) {
                    fDriver.putFeedCom(fSensor, "1", fPrintMode,
                            fPrintSpeed, fRibbon, fPrinterSelect);
                } else {
                    fDriver.putFeedCom(fSensor, "0", fPrintMode,
                            fPrintSpeed, fRibbon, fPrinterSelect);
                }
            }
        }
        // For example, a print count of 3 sets PatchFlg and restarts PatchNum at 3. PatchFlg is
        // not cleared here, and PatchNum is reset on every formSetup.
        PatchNumMax = fForm.getMainForm().getPrintCnt();
        if(PatchNumMax > 1) {
            PatchFlg = true;
        }
        PatchNum = PatchNumMax;
    }
    /**
     * Clears the printer's image buffer and restarts text IDs at 000, so each page has its own 200
     * IDs.
     */
    protected void pageOutStart() {
        super.pageOutStart();
        fDriver.putImageBufClearCom();
        fTextId = 0;
    }
    /**
     * The order matters: buffered graphics and barcodes must be written before the buffers are
     * reset, and the publish command must come last so that it prints everything sent for this
     * page.
     */
    protected void pageOutEnd() {
        if(fUseGraphic != 1) {
            // With the default options, where DrawComBox, DrawComLine and DrawComText are all 1
            // and sum to 3, images are flushed only when some were buffered.
            if (fDrawComBox + fDrawComLine + fDrawComText != 3 || fImageCnt != 0) {
                drawBufImages(imageBuf);
            }
            // Barcodes are written after images and before boxes and lines.
            putBarcode();
            if(fDrawComBox != 0) {
               drawBufBoxes(boxBuf);
            }
            if(fDrawComLine != 0) {
               drawBufLines(lineBuf);
            }
        }
        fBarcodeBuffer.removeAllElements();
        fBarCnt = 0;

        // New arrays and zeroed counters mean that nothing from this page is redrawn on the next
        // one.
        boxBuf = new BoxDataAccess[99];
        fBoxCnt = 0;
        fBoxCntLast = 0;
        lineBuf = new LineDataAccess[99];
        fLineCnt = 0;
        fLineCntLast = 0;
        fTextCnt = 0;
        imageBuf = new BmpDataAccess[10];
        fImageCnt = 0;
        fImageCntLast = 0;
        
        // The copy count is padded to four digits: a count of 3 becomes "00003" and then "0003".
        // Higher digits would be cut off.
        String PrintCnt = "0000" + Integer.toString(
            fForm.getMainForm().getCopyCnt());
        PrintCnt = PrintCnt.substring(PrintCnt.length() - 4);
        String fCutCont = "";
        if(fCutFlag == 1) {
            fCutReserveFlag = true;
        }
        boolean PoC_Cut = false;
        // With a print-count group active and a cut pending, every page but the last only counts
        // down, and the last page cuts and restarts the group. For example, with PatchNumMax 3,
        // pages one and two step PatchNum from 3 to 1, and page three sends "001". Otherwise a
        // pending cut, or Cutter 2, cuts the current page.
        if(PatchFlg && PatchNum != 1 && fCutReserveFlag) {
            PoC_Cut = false;
            --PatchNum;
        } else if(PatchFlg && PatchNum == 1 && fCutReserveFlag) {
            PoC_Cut = true;
            PatchNum = PatchNumMax;
            fCutReserveFlag = false;
        } else if(fCutFlag == 1 || (fCutter == 2)) {
            PoC_Cut = true;
        }
        if(PoC_Cut) {
            fCutCont = "001";
            fCutFlag = 0;
        } else {
            fCutCont = "000";
        }
        // For B_SX8R the cut, sensor, mode and ribbon arguments are fixed values instead of the
        // configured ones.
        if(fPrinterSelect == B_SX8R) {
            fDriver.putPublishCom(PrintCnt, "000", "0", "C",
                    fPrintSpeed, "0", fTagRotation, fStatus);
        } else {
            fDriver.putPublishCom(PrintCnt, fCutCont, fSensor, fPrintMode,
                    fPrintSpeed, fRibbon, fTagRotation, fStatus);
        }
        fPageCnt++;
    }
    /**
     * Formats the label pitch, width and length and sends them. Printer select B_SX8T allows
     * five-digit values, and the real-pitch override replaces the pitch taken from the form.
     */
    protected void putLabelSize(boolean printFF) {
        String LabelPitch;
        String reallength = "";
        String pageWidth;
        String pageLength;
        // Five digits are used only for B_SX8T when the pitch is 1000 mm or more; every other case
        // uses four digits.
        if (fLabelPitch >= 1000 && fPrinterSelect == B_SX8T) {
            LabelPitch = fDriver.set5keta_mm(fLabelPitch);
        } else {
            LabelPitch = fDriver.set4keta_mm(fLabelPitch);
        }
        if(fPrinterSelect == B_SX8T) {
            // For B_SX8T an override from 100 to 17090 is accepted. Values of 10000 or more are
            // sent as they are, and smaller ones are padded, so 850 becomes "0850". Other models
            // accept 1 to 9990, also padded to four digits. An override outside these ranges
            // leaves the form's pitch in place.
            if (fLabelPitchReal >= 100 && fLabelPitchReal <= 17090) {
                if (fLabelPitchReal >= 10000) {
                    reallength = Integer.toString(fLabelPitchReal);
                } else {
                    reallength = getkataStr(
                            Integer.toString(fLabelPitchReal), 4);
                }
                LabelPitch = reallength;
            }
        } else {
            if (fLabelPitchReal > 0 && fLabelPitchReal <= 9990) {
                reallength = getkataStr(Integer.toString(fLabelPitchReal), 4);
                LabelPitch = reallength;
            }
         }
        // When the layout is turned, length and width swap places in the label command, and the
        // width field is the one that may take five digits.
        if(isYokoOut())
        {
            if (fPageWidth >= 1000 && fPrinterSelect == B_SX8T) {
                pageWidth = fDriver.set5keta_mm(fPageWidth);
            } else {
                pageWidth = fDriver.set4keta_mm(fPageWidth);
            }
            pageLength = fDriver.set4keta_mm(fPageLength);
            fDriver.putLabelCom(LabelPitch, pageLength, pageWidth);
        }else
        {
            pageWidth = fDriver.set4keta_mm(fPageWidth);
            if (fPageLength >= 1000 && fPrinterSelect == B_SX8T) {
                pageLength = fDriver.set5keta_mm(fPageLength);
            } else {
                pageLength = fDriver.set4keta_mm(fPageLength);
            }
            fDriver.putLabelCom(LabelPitch, pageWidth, pageLength);
        }
    }
    /**
     * Encodes the front feed, cut and back feed adjustments as a sign plus a zero-padded
     * magnitude. Front and cut accept -500 to 500, and back feed accepts -99 to 99. For example,
     * -12 becomes "-" with "012", and an out-of-range 600 becomes "+" with "000".
     */
    protected void putLabelAdjust() {
        int iFrontFeedAdjust = 0;
        String sFrontFeedAdjust = "";
        String ss = "";
        String sFrontPitch = "";
        if(fFrontFeedAdjust < 0 && fFrontFeedAdjust >= -500) {
            ss = "-";
            iFrontFeedAdjust = Math.abs(fFrontFeedAdjust);
        } else if(fFrontFeedAdjust >= 0 && fFrontFeedAdjust <= 500) {
            iFrontFeedAdjust = fFrontFeedAdjust;
            ss = "+";
        } else {
            iFrontFeedAdjust = 0;
            ss = "+";
        }
        sFrontFeedAdjust = getkataStr(
                Integer.toString(iFrontFeedAdjust), 3);
        String sFrontCutAdjust = "";
        String ssCut = "";
        int iFrontCutAdjust = 0;
        if(fCutAdjust < 0 && fCutAdjust >= -500) {
            ssCut = "-";
            iFrontCutAdjust = Math.abs(fCutAdjust);
        } else if(fCutAdjust >= 0 && fCutAdjust <= 500) {
            iFrontCutAdjust = fCutAdjust;
            ssCut = "+";
        } else {
            iFrontCutAdjust = 0;
            ssCut = "+";
        }
        sFrontCutAdjust = getkataStr(Integer.toString(iFrontCutAdjust), 3);
        int iFrontPitch = 0;
        if(fBackFeedAdjust < 0 && fBackFeedAdjust >= -99) {
            sFrontPitch = "-";
            iFrontPitch = Math.abs(fBackFeedAdjust);
        } else if(fBackFeedAdjust >= 0 && fBackFeedAdjust <= 99) {
            iFrontPitch = fBackFeedAdjust;
            sFrontPitch = "+";
        } else {
            iFrontPitch = 0;
            sFrontPitch = "+";
        }
        String sBackFeedAdjust = getkataStr(
                Integer.toString(iFrontPitch), 2);
        // B_SX8R receives only the front feed adjustment; its cut and back fields are sent as
        // zero.
        if(fPrinterSelect == B_SX8R) {
            fDriver.putFeedCom(ss, sFrontFeedAdjust, "+", "000", "+", "00");
        } else {
            fDriver.putFeedCom(ss, sFrontFeedAdjust,
                ssCut, sFrontCutAdjust, sFrontPitch, sBackFeedAdjust);
        }
    }
    // Compresses each line: XOR with the previous line, then index the non-zero bytes in three levels.
    private byte[][] TopixCompression(int CharPosX, int CharPosY, byte[] Bitmap) {
        // Row width in bytes, rounded up: a 20-dot row needs 3 bytes.
        int pageBytes = 0;
        if(CharPosX % 8 == 0) {
            pageBytes = CharPosX / 8;
        } else {
            pageBytes = (CharPosX / 8) + 1;
        }
        // Splits the flat bitmap into rows. Bitmap must hold at least CharPosY times pageBytes
        // bytes.
        byte PageData[][] = new byte[CharPosY][pageBytes];
        int srcPos = 0;
        for(int h = 0; h < CharPosY; h++) {
            System.arraycopy(Bitmap, srcPos, PageData[h], 0, pageBytes);
            srcPos += pageBytes;
        }
        // Row 0 is kept as it is. Each later row is XORed with the row above, so a byte that did
        // not change becomes zero: 0xF0 above 0xF3 gives 0x03.
        byte[] BefData = PageData[0];
        byte OrData[][] = new byte[CharPosY][pageBytes];
        OrData[0] = PageData[0];
        for(int h = 1; h < CharPosY; h++) {
            for(int w = 0; w < pageBytes; w++) {
                if(BefData[w] != PageData[h][w]) {
                    OrData[h][w] = (byte)(
                            ((0x000000FF & ((int)BefData[w])) ^
                                    (0x000000FF & ((int)PageData[h][w]))) & 0xFF);
                   }
                }
            BefData = PageData[h];
        }
        int LastCount = 0;
        int TopixCount = 0;
        int DataCount = 0;
        byte[][] temp = new byte[CharPosY][];
        // For each row, getL3 marks the non-zero data bytes, getL2 marks the non-zero L3 bytes and
        // getL1 marks the non-zero L2 bytes. setLineData then writes the non-zero parts top-down,
        // so the returned rows vary in length.
        for(int i = 0; i < CharPosY; i++) {
            LastCount = 0;
            byte[] temp1 = getL3(i, OrData);
            byte[] temp2 = getL2(i, temp1);
            byte[] temp3 = getL1(i, temp2);
            temp[i] = setLineData(i, pageBytes, temp3, temp2, temp1, OrData);
            DataCount += temp[i].length;
        }
        return temp;
    }
    /**
     * Bit 7-j of L3[w] is set when data byte w*8+j is non-zero. For example, a 20-byte row has 3
     * L3 bytes, and if only byte 9 is non-zero then L3 is {0x00, 0x40, 0x00}.
     */
    private byte[] getL3(int Line, byte[][] OrData) {
        byte[] L3DataInternal = new byte[(OrData[Line].length + 7) / 8];
        int LastCount = 0;
        int count = 0;
        for(int w = 0; w < L3DataInternal.length; w++) {
            for(int j = 0; j < 8; j++) {
                if (OrData[Line][count] != 0) {
                    L3DataInternal[w] |= (byte)(0x01 << 7 - j);
                   LastCount++;
                }
                if(++count >= OrData[Line].length) break;
            }
        }
        return L3DataInternal;
    }
    /**
     * Does the same one level up: one bit per L3 byte. The out-of-bounds catch ends a group that
     * runs past the last L3 byte. Continuing the example, L3 {0x00, 0x40, 0x00} gives L2 {0x40}.
     */
    private byte[] getL2(int Line, byte[] L3) {
        byte[] L2DataInternal = new byte[(L3.length + 7) / 8];
        int LastCount = 0;
        int count = 0;
        for(int w = 0; w < L2DataInternal.length; w++) {
            for(int j = 0; j < 8; j++) {
                try {
                    if (L3[j + w * 8] != 0) {
                        L2DataInternal[w] |= (byte)(0x01 << 7 - j);
                        LastCount++;
                    }
                } catch(ArrayIndexOutOfBoundsException e) {
                    break;
                }
            }
        }
        return L2DataInternal;
    }
    /**
     * Top level of the index: one bit per L2 byte. In the example, L2 {0x40} gives L1 {0x80}.
     */
    private byte[] getL1(int Line, byte[] L2) {
        byte[] L1DataInternal = new byte[(L2.length + 7) / 8];
        int LastCount = 0;
        int count = 0;
        for(int w = 0; w < L1DataInternal.length; w++) {
            for(int j = 0; j < 8; j++) {
                try {
                    if (L2[j + w * 8] != 0) {
                        L1DataInternal[w] |= (byte)(0x01 << 7 - j);
                        LastCount++;
                    }
                } catch(ArrayIndexOutOfBoundsException e) {
                    break;
                }
            }
        }
        return L1DataInternal;
    }
    /**
     * Writes each L1 byte, then for each of its set bits the matching L2 byte, then for each of
     * those bits the L3 byte, then the data bytes that L3 byte marks. For the example row this
     * gives 80 40 40 03, where 03 is data byte 9. An all-zero row gives the single byte 00.
     */
    private byte[] setLineData(int Line, int CharPos, byte[] L1,
            byte[] L2, byte[] L3, byte[][] OrData) {
        int cnt = 0;
        // Scratch space of 512 bytes; only the first cnt bytes are copied into the result.
        byte[] work = new byte[64 * 8];
        int bitflg[];
        byte[] work2;
        for(int w = 0; w < L1.length; w++) {
            work[cnt++] = L1[w];
            if(L1[w] != 0) {
                bitflg = getBitFlgI(L1, w);
                for(int j = 0; j < bitflg.length; j++) {
                    work[cnt++] = L2[bitflg[j]];
                    int[] bitflg2 = getBitFlgI(L2, bitflg[j]);
                    for(int k = 0; k < bitflg2.length; k++) {
                        work[cnt++] = L3[bitflg2[k] + bitflg[j] * 8];
                        int[] bitflg3 =
                            getBitFlgI(L3, bitflg2[k] + bitflg[j] * 8);
                        for(int m = 0; m < bitflg3.length; m++) {
                                work[cnt++] = OrData[Line][bitflg3[m]
                                    + bitflg2[k] * 8 + bitflg[j] * 8 * 8];
                        }
                    }
                }
            }
        }
        work2 = new byte[cnt];
        for(int j = 0; j < cnt; j++) {
            work2[j] = work[j];
        }
        return work2;
    }
    /**
     * Lists the set bit positions of one byte from the most significant bit: 0x41 gives [1, 7]. A
     * zero byte gives null, which is why setLineData calls it only for bytes already known to be
     * non-zero.
     */
    private int[] getBitFlgI(byte[] data, int position) {
        int[] ret = null;
        int[] Count = new int[8];
        int ansCount = 0;
        if(data[position] != 0) {
            for(int i = 0; i < 8; i++) {
                if((data[position] & (0x01 << (7 - i))) != 0) {
                    Count[ansCount++] = i;
                }
            }
            ret = new int[ansCount];
            for(int i = 0; i < ansCount; i++) {
                ret[i] = Count[i];
            }
        }
        return ret;
    }
    /**
     * Left-pads with zeros and keeps the last width characters: "25" with width 4 becomes "0025",
     * and a longer input such as "12345" becomes "2345".
     */
    private String getkataStr(String org, int width) {
        String ret = "";
        String bf;
        String inStr = "";
        for(int i = 0; i < width; i++) {
            inStr += "0";
        }
        bf = inStr + org;
        ret = bf.substring(bf.length() - width);
        return ret;
    }
    /**
     * When BarcodeImagePrint is 0 the superclass renders the barcode. Otherwise symbols with data
     * are queued for putBarcode, and any beyond the 32nd on a page are dropped without notice.
     */
    protected void drawBarcode(BarcodeDataAccess barcode) {
        if(fBarcodeImagePrint == 0) {
            super.drawBarcode(barcode);
        } else {
            try {
                if(fBarCnt < 32 && barcode.getDataString() != null) {
                    fBarcodeBuffer.add(fBarCnt, barcode);
                    fBarCnt++;
                }
            } catch(Exception ex) {    }
        }
    }
    /**
     * Human-readable barcode text is drawn with the soft font only when barcodes are queued as
     * printer commands. save and restore surround the call, so the text's state is unchanged
     * afterwards.
     */
    protected void drawBarcodeText(TextDataAccess text) {
        if(fBarcodeImagePrint == 0) {
        } else {
            text.save();
            this.drawSoftFont(text);
            text.restore();
        }
    }
    /**
     * Writes each queued symbol using its queue index as its ID. QR and PDF417 entries go to their
     * own writers, and linear barcodes are sized, positioned and dispatched by kind code. A symbol
     * that fails at any step is skipped and does not stop the rest.
     */
    protected void putBarcode() {
        int listMax = fBarcodeBuffer.size();
        for(int k = 0; k < listMax; k++) {
            // The instanceof checks come first, so two-dimensional symbols never reach the
            // linear-barcode cast below.
            if(fBarcodeBuffer.get(k) instanceof QRCodeDataAccess) {
                    putQR_Code(
                    (QRCodeDataAccess)fBarcodeBuffer.get(k),
                    fDriver.setZeroSup(k, 2));
            } else if(fBarcodeBuffer.get(k) instanceof PDF417DataAccess) {
                    putPDF417_Code(
                        (PDF417DataAccess)fBarcodeBuffer.get(k),
                        fDriver.setZeroSup(k, 2));
            } else {
                BarcodeDataAccess barcode = (BarcodeDataAccess)fBarcodeBuffer.get(k);
                // Negative positions are clamped to 0 before any rotation is applied.
                int height = barcode.getHeight(fResolution);
                int posx = barcode.getPosX(fResolution);
                if(posx < 0) posx = 0;
                int posy = barcode.getPosY(fResolution);
                if(posy < 0) posy = 0;
                String NarrowWidth = "";
                String NarrowSpace = "";
                String WideWidth = "";
                String WideSpace  = "";
                String CharSpace = "";
                LabelBarcodeData barcodeData =
                        new LabelBarcodeData(fBugFix);
                 // The configured widths are placed in this order: narrow bar, wide bar, narrow
                 // space, wide space and character space. Each string must parse as an integer.
                 int[] Wide_Holded = new int[5];
                Wide_Holded[0] = Integer.parseInt(fH_HosoBar_W);
                Wide_Holded[1] = Integer.parseInt(fH_FutoBar_W);
                Wide_Holded[2] = Integer.parseInt(fH_HosoSp_W);
                Wide_Holded[3] = Integer.parseInt(fH_FutoSP_W);
                Wide_Holded[4] = Integer.parseInt(fH_Chara_SPW);
                int iRet = barcodeData.getBarWid(barcode,
                            fResolution, Wide_Holded, 1, 99);
                // When getBarWid returns 0 for kind codes 13, 14, 16, 20 or 22, the narrow width
                // comes from the BarcodeModuleWidth option instead of the calculated one.
                if(iRet == 0 && (barcode.getKind() == 16 ||
                        barcode.getKind() == 13 || barcode.getKind() == 14 ||
                        barcode.getKind() == 22 || barcode.getKind() == 20)) {
                    NarrowWidth = fBarcodeModuleWidth;
                } else {
                    NarrowWidth = fDriver.setZeroSup(barcodeData.getNarrowBar(), 2);
                }
                NarrowSpace = fDriver.setZeroSup(barcodeData.getNarrowSpace(), 2);
                WideWidth = fDriver.setZeroSup(barcodeData.getWideBar(), 2);
                WideSpace = fDriver.setZeroSup(barcodeData.getWideSpace(), 2);
                CharSpace = fDriver.setZeroSup(barcodeData.getCharSpace(), 2);
                int roll = 0;
                int dummy_dir = 0;
                // Direction 1 needs the barcode's real extent. getBarcode measures it, and the
                // start point moves by its height or width so that the turned barcode covers the
                // same area.
                if(barcode.getDir() == 1) {
                    dummy_dir = 0;
                    int  TargetKind;
                    try {
                        // A barcode whose kind LabelBarcodeData rejects is skipped.
                        TargetKind = barcodeData.barcodeKindChack(barcode);
                    } catch(Exception iv) {
                        continue;
                    }
                    // For module-based kinds the module is taken from the option or from the
                    // calculated narrow bar, then clamped to 1 to 15. All other kinds pass 1.
                    int Module = 1;
                    if(TargetKind == 16 || TargetKind == 20 ||
                       TargetKind == 22 || TargetKind == 13 ||
                       TargetKind == 14) {
                       if(iRet == 0) {
                           Module = Integer.parseInt(fBarcodeModuleWidth);
                       } else {
                           Module = barcodeData.getNarrowBar();
                       }
                       if(Module < 1) {
                           Module = 1;
                       } else if(Module > 15) {
                           Module = 15;
                       }
                    }
                    try {
                        barcodeData.getBarcode(barcode,
                                fResolution, Module, fnNumberSystem, 2);
                    } catch(Exception iv) {
                        continue;
                    }
                    // A measured roll of 3 moves x by the height and sends rotation 1; any other
                    // roll moves y by the width and sends rotation 3.
                    if(barcodeData.getRoll() == 3) {
                        posx += barcodeData.getHight(); 
                        roll = 1;
                    } else {
                        posy += barcodeData.getWidth(); 
                        roll = 3;
                    }
                } else {
                    roll = 0;
                }
                 // Rotation and position go through the same transform as every other element, so
                 // barcodes stay aligned with text when the layout is turned.
                 int newRoll = calcuOutRotation(roll);
                 int OutPutX = calcuOutX(posx, posy);
                 int OutPutY = calcuOutY(posx, posy);
                String Rotation = Integer.toString(newRoll);       
                String PosX = fDriver.set4keta(OutPutX, fResolution);
                String PosY = fDriver.set4or5keta(OutPutY, fResolution, fPrinterSelect);
                String Hight = fDriver.set4keta(height, fResolution);
                // Same ID rule as setZeroSup(k, 2) for two-dimensional symbols: k = 7 gives "07".
                String BarcodeID = "00" + Integer.toString(k);
                BarcodeID = BarcodeID.substring(BarcodeID.length() - 2);
                String CheckDigit = "";
                String CustomDigit = "";
                Barcode ean13UpcE = null;
                // The encoded string is needed only to read its start and stop characters. A
                // VfrException is reported with its error code; if the cast fails, the catch
                // reports the original exception. In both cases the barcode is skipped.
                try { 
                    ean13UpcE = barcode.getBarcode(fResolution, 1);
                } catch(Exception ex) {
                    try {
                        VfrException vfrEx = (VfrException)ex;
                        warningPrint(vfrEx.getErrorCode(), ex.getMessage());
                        warningPrint(ex);
                        continue;
                    } catch(Exception matchEx) {
                        warningPrint(ex);
                    }
                    continue;
                }
                String str_to_check = ean13UpcE.getString();
                String B_SEChar;
                String B_QR;
                String B_MicroQR;
                String B_DataMatrix;
                String B_Hyper;
                byte[] B_PDF417;
                String B_MaxiCode;
                // Default start/stop code, check-digit flag and filler values for the fields that
                // linear kinds do not use.
                B_SEChar = checkSEChar(str_to_check);
                CheckDigit = "1";
                B_QR = "+0000000000";
                B_MicroQR = Integer.toString(barcode.getHumanChar());
                B_DataMatrix = "00";
                B_Hyper = "000";
                B_PDF417 = barcode.getString();
                B_MaxiCode = "";
                // Kind codes 11 and 12 send type "3". With CheckDigit 1, kind 12 changes the check
                // flag to "3".
                if(barcode.getKind() == 11 ||
                        barcode.getKind() == 12) {
                    if(fCheckDigit == 1 && barcode.getKind() == 12) {
                        CheckDigit = "3";
                    } else if(fCheckDigit == 1) {
                        CheckDigit = "1";
                    }
                    fDriver.putBarcodeFormatCom(BarcodeID,
                        PosX, PosY, "3", CheckDigit, NarrowWidth, NarrowSpace,
                        WideWidth, WideSpace, CharSpace, Rotation, Hight,
                        B_QR, B_MicroQR, B_DataMatrix, B_SEChar,
                        B_PDF417, B_MaxiCode);
                } else if(barcode.getKind() == 16) {
                    // Kind 16 is written only when B_Kind2 is "9" or "A". Any other value writes
                    // nothing for this barcode.
                    if(fBarKind2.equals("9")) {
                        fDriver.putBarcodeFormatModule(BarcodeID,
                            PosX, PosY, fBarKind2, "3", NarrowWidth,
                            Rotation, Hight, B_QR, B_Hyper, B_MicroQR,
                            B_DataMatrix, B_PDF417, B_MaxiCode);
                    } else if(fBarKind2.equals("A")) {
                        fDriver.putBarcodeFormatModule(BarcodeID,
                            PosX, PosY, fBarKind2, "3", NarrowWidth,
                            Rotation, Hight, B_QR, B_Hyper, B_MicroQR,
                            B_DataMatrix, fDriver.getCD128Strings2(
                                barcode, barcode.getKind()), B_MaxiCode);
                    }
                } else if(barcode.getKind() == 15) {
                    // Kind 15 sends type "2" with character spacing "00" and an empty start/stop
                    // field.
                    CheckDigit = "1";
                    fDriver.putBarcodeFormatCom(BarcodeID,
                        PosX, PosY, "2", CheckDigit, NarrowWidth, NarrowSpace,
                        WideWidth, WideSpace, "00", Rotation, Hight,
                        B_QR, B_MicroQR, B_DataMatrix, "",
                        B_PDF417, B_MaxiCode);
                } else if(barcode.getKind() == 10) {
                    // Kind 10 sends type "4" and takes its start/stop code from checkSECharNW7
                    // instead of checkSEChar.
                    CheckDigit = "1";
                    B_SEChar = checkSECharNW7(str_to_check);
                    fDriver.putBarcodeFormatCom(BarcodeID, PosX, PosY, "4", CheckDigit,
                        NarrowWidth, NarrowSpace, WideWidth, WideSpace, CharSpace, Rotation, Hight,
                        B_QR, B_MicroQR, B_DataMatrix, B_SEChar, B_PDF417, B_MaxiCode);
                } else if(barcode.getKind() == 13 || barcode.getKind() == 14) {
                    // Kinds 13 and 14 use getJanUpcBarType, which also fills fBarSt with the data
                    // to send. A data length it has no case for returns "", and nothing is
                    // written.
                    String JanUpcBarType;
                    if(barcode.getKind() == 13) {
                        JanUpcBarType = getJanUpcBarType(13, barcode);
                    } else {
                        JanUpcBarType = getJanUpcBarType(8, barcode);
                    }
                    if((!JanUpcBarType.equals(""))) {
                        fDriver.putBarcodeFormatModule(BarcodeID,
                            PosX, PosY, JanUpcBarType, CheckDigit, NarrowWidth,
                            Rotation, Hight, B_QR, B_Hyper, B_MicroQR,
                            B_DataMatrix, fBarSt, B_MaxiCode);
                    }
                } else if(barcode.getKind() == 20 || barcode.getKind() == 22) {
                    // Kinds 20 and 22 are written as module type "A" with data from
                    // getCD128Strings2. Kind codes with no branch here write nothing.
                    String CD128Strings = "";
                    CD128Strings = fDriver.getCD128Strings2(barcode, barcode.getKind());
                    fDriver.putBarcodeFormatModule(BarcodeID,
                        PosX, PosY, "A", "3", NarrowWidth,
                        Rotation, Hight, B_QR, B_Hyper, B_MicroQR,
                        B_DataMatrix, CD128Strings, B_MaxiCode);
                }
            }
        }
    }
    /**
     * Returns the type code for the data length and, as a side effect, leaves the data to print in
     * fBarSt, adding a check digit where one is missing. putBarcode reads fBarSt right after this
     * call.
     */
    protected String getJanUpcBarType(int kind, BarcodeDataAccess barcode) { 
        String strbf = barcode.getStringObject();
        int Stlen = strbf.length();
        String  Type = "";
        fBarSt = "";
         // For kind 13: lengths 7 and 8 give "0", 10 and 11 give "K" (10 characters get the
         // number-system digit in front, and both get a check digit), 6 gives "6", 12 gives "5"
         // with a check digit, and more than 13 is cut to 13. Length 13 returns "".
         if(kind == 13) {
            if((Stlen == 7) || (Stlen == 8)) {
                Type = "0";
                if(Stlen == 7) {
                    fBarSt = setJanChackDejitto(strbf);
                } else {
                    fBarSt = strbf;
                }
            } else if((Stlen == 10) || (Stlen == 11)) {
                Type = "K";
                if(Stlen == 10) {
                    fBarSt = Integer.toString(fnNumberSystem) + strbf;
                } else {
                    fBarSt = strbf;
                }
                fBarSt = setJanChackDejitto(fBarSt);
            } else if(Stlen == 6) {
                Type = "6";
                fBarSt = setJanChackDejitto(strbf);
            } else if(Stlen == 12) {
                Type = "5";
                fBarSt = setJanChackDejitto(strbf);
            } else if(Stlen > 13) {
                Type = "5";
                fBarSt = strbf.substring(0, 13);
            }
        } else {
            // For the other kind: lengths 10 to 13 return "", 6 gives "6", 7 gives "0" with a
            // check digit, and 9 or more than 13 is cut to 8 characters with type "0". Length 8
            // also returns "".
            if((Stlen == 12) || (Stlen == 13) ||
                    (Stlen == 10) || (Stlen == 11)) {
                // no type for these lengths
            } else if(Stlen == 6) {
                Type = "6";
                fBarSt = setJanChackDejitto(strbf);
            } else if(Stlen == 7) {
                Type = "0";
                fBarSt = setJanChackDejitto(strbf);
            } else if(Stlen > 8) {
                Type = "0";
                fBarSt = strbf.substring(0, 8);
            }
        }
        return Type;
    }
    /**
     * Appends a mod-10 check digit. Weights alternate 3 and 1 so that the last data digit gets
     * weight 3: "1234567" sums to 60 and becomes "12345670", and "400638133393" sums to 89 and
     * becomes "4006381333931". Every character must be a decimal digit.
     */
    private String setJanChackDejitto(String str) {
        String ret;
        int  sum = 0;
        int  sp, sp2;
        int  spLen;
        spLen = str.length();
        // An odd length starts the weight counter at 2, so the first digit is weighted 3; this
        // keeps the weight-3 position on the last digit.
        if(spLen % 2 == 1) {
            sp = 2; spLen++;
        } else {
            sp = 1;
        }
        sp2 = 1;
        while(sp <= spLen) {
            if(sp % 2 == 1) {
                sum = sum + Integer.parseInt(str.substring(sp2 - 1, sp2));
             } else {
                sum = sum + Integer.parseInt(str.substring(sp2 - 1 , sp2)) * 3;
             }
          sp2++;
          sp++;
        }
       // A sum that is already a multiple of 10 gives check digit 0 instead of 10.
       if(sum % 10 != 0) {
            ret = str + Integer.toString(10 - (sum % 10));
       } else {
            ret = str + "0";
       }
        return ret;
    }
    /**
     * Reports the start and stop asterisks: "*AB" gives "T", "AB*" gives "P", "AB" gives "N", and
     * "*AB*" gives "".
     */
    private String checkSEChar(String CheckData) {
        String SEChar = "N";
        if(CheckData.charAt(0) == '*') {
            SEChar = "T";
        }
        if(CheckData.charAt(CheckData.length() - 1) == '*') {
            if (SEChar == "T") {
                SEChar = "";
            } else {
                SEChar = "P";
            }
        }
        return SEChar;
    }
    /**
     * Same codes for start and stop letters a to d in either case: "A123B" gives "", "A123" gives
     * "T" and "123" gives "N". An empty string makes charAt throw, and the catch returns "".
     */
    private String checkSECharNW7(String CheckData) {
        boolean start = false;
        boolean end = false;
        String SEChar_integ = "";
        try {
            char c = CheckData.charAt(0);
            char cc = CheckData.charAt(CheckData.length() - 1);
            if(c == 'a' ||
               c == 'b' ||
               c == 'c' ||
               c == 'd' ||
               c == 'A' ||
               c == 'B' ||
               c == 'C' ||
               c == 'D') {
               start = true;
            }
            if(cc == 'a' ||
               cc == 'b' ||
               cc == 'c' ||
               cc == 'd' ||
               cc == 'A' ||
               cc == 'B' ||
               cc == 'C' ||
               cc == 'D') {
               end = true;
            }
            SEChar_integ = "N";
            if(start) {
                SEChar_integ = "T";
            }
            if(end) {
                if (SEChar_integ == "T") {
                    SEChar_integ = "";
                } else {
                    SEChar_integ = "P";
                }
            }
         } catch(Exception e) {
             SEChar_integ = "";
         }
        return SEChar_integ;
    }
    /**
     * QR symbols are queued only when DrawComTwoDimensions is 1, sharing the 32-entry limit with
     * the other barcodes; otherwise the superclass draws them.
     */
    protected void drawQRCode(QRCodeDataAccess barcode) {
        if(fDrawComTwoDimensions == 1) {
            try {
                if(fBarCnt < 32) {
                    fBarcodeBuffer.add(fBarCnt, barcode);
                    fBarCnt++;
                }
            } catch(Exception ex) {    }
        } else {
            super.drawQRCode(barcode);
        }
    }
    // Escapes control codes and '>' with a leading '>'.
    private byte[] controlCodeMake(byte[] m) {
        int exce = 0;
        byte[] temp;
        for(int i = 0; i < m.length; i++) {
            if(SingleByteCharacter.isISOControl(m[i]) && m[i] != 0x7f) {
                exce ++;
            } else if (m[i] == 0x3E) {
                exce++;
            }
        }
        if(exce > 0) {
            temp = new byte[m.length + exce];
            int n = 0;
            for(int i = 0; i < m.length; i++) {
                if(SingleByteCharacter.isISOControl(m[i]) && m[i] != 0x7f) {
                    temp[n++] = 0x3E;
                    temp[n++] = (byte)((0x000000FF & (m[i])) + 0x40);
                } else if (m[i] == 0x3E) {
                    temp[n++] = 0x3E;
                    temp[n++] = 0x30;
                } else {
                    temp[n++] = m[i];
                }
            }
            return temp;
        } else {
            return m;
        }
    }
    /**
     * Encodes the QR data in the report encoding, escapes it, converts the symbol size to a cell
     * count and a rotation offset, and writes the QR command.
     */
    protected void putQR_Code(QRCodeDataAccess barcode, String ID) {
        byte tmp[] = null;
        try {
            String enc = getEncoding();
            tmp = barcode.getDataString().getBytes(enc);
        } catch(Exception e) { tmp = null; }
        // Nothing is written when encoding fails or the data is empty.
        if(tmp == null || tmp.length == 0) return;
        byte[] newBarData = controlCodeMake(tmp);
        int Resolution = getResolution();
        final String barType = "T";
        String errLevel = "";
        // Error-level codes 0 to 3 map to L, M, Q and H; any other value falls back to L.
        switch(barcode.getErrLevel()) {
            case 0:
                errLevel = "L";
                break;
            case 1:
                errLevel = "M";
                break;
            case 2:
                errLevel = "Q";
                break;
            case 3:
                errLevel = "H";
                break;
            default:
                errLevel = "L";
                break;
        }
        final String startStop = "A";
        int rotation = barcode.getRotate();
        String modelNum = "M" + Integer.toString(barcode.getModelNum());
        final String barcodeComment = "";
        int size = barcode.getWidth(Resolution);
        int moduleSizedot;
        int sizearea = 0;
        int fixedsize = 0;
        // The cell count is the usable width divided by the cell width. For example, width 120,
        // adjust 8 and cell width 4 give 28. If the cell lookup throws, or the cell width is 0, a
        // warning is logged, the count stays 0 and is raised to 1 below.
        try {
            fixedsize = barcode.getCellAdjust(Resolution);
            moduleSizedot = barcode.getCellWidth(Resolution);
            sizearea = (size - fixedsize) / moduleSizedot;
        } catch(Exception ex) {
            String err = "QRCode : ";
            moduleSizedot = 0;
            err = err + ex.toString();
            warningPrint(err);
        }
        // The cell count is clamped to 1 to 52 so that it fits the two-digit field.
        if(sizearea < 1) {
            sizearea = 1;
        } else if(sizearea > 52) {
            sizearea = 52;
        }
        String sizedot = fDriver.setZeroSup(sizearea, 2);
        int movedotx = 0;
        int movedoty = 0;
        // For rotations 1 to 3 the start corner moves by the symbol size, cells times cell width.
        // With 28 cells of 4 dots, rotation 1 moves x by 112 and rotation 2 moves both x and y by
        // 112.
        if(rotation == 0) {
            movedotx = 0;
            movedoty = 0;
        } else if(rotation == 1) {
            movedotx = sizearea * moduleSizedot;
            movedoty = 0;
        } else if(rotation == 2) {
            movedotx = sizearea * moduleSizedot;
            movedoty = sizearea * moduleSizedot;
        } else if(rotation == 3) {
            movedotx = 0;
            movedoty = sizearea * moduleSizedot;
        }
        int posX = barcode.getPosX(Resolution);
        if(posX < 0) posX = 0;
        int posY = barcode.getPosY(Resolution);
        if(posY < 0) posY = 0;
        posX += movedotx;
        posY += movedoty;
         int newRoll = calcuOutRotation(rotation);
         int OutPutX = calcuOutX(posX, posY);
         int OutPutY = calcuOutY(posX, posY);
        String sRotation = Integer.toString(newRoll); 
        String sPosX = fDriver.set4keta(OutPutX, Resolution);
        String sPosY = fDriver.set4or5keta(OutPutY, Resolution, fPrinterSelect);
        fDriver.putQRBarcodeFormatCom(ID, sPosX, sPosY, barType, errLevel,
        sizedot, startStop, sRotation, modelNum, barcodeComment, newBarData);
    }
    /**
     * PDF417 symbols are queued only when PDF417ImagePrint is 1 and their data is not empty;
     * otherwise the superclass draws them.
     */
    protected void drawPDF417Code(PDF417DataAccess barcode) {
        if(fPDF417ImagePrint == 1) {
            try {
                if(fBarCnt < 32 && !barcode.getDataString().equals("")) {
                    fBarcodeBuffer.add(fBarCnt, barcode);
                    fBarCnt++;
                }
            } catch(Exception ex) {    }
        } else {
            super.drawPDF417Code(barcode);
        }
    }
    /**
     * Writes a PDF417 command from escaped data, the symbol's error level and the module width,
     * codeword and line-height options, all zero-padded.
     */
    protected void putPDF417_Code(PDF417DataAccess barcode, String ID) {
        byte[] tmp = null;
        try {
            String enc = getEncoding();
            tmp = barcode.getDataString().getBytes(enc);
        } catch(Exception e) {    tmp = null; }
        if(tmp == null || tmp.length == 0) return;
        byte[] p = controlCodeMake(tmp);
        int Resolution = getResolution();
        int posX = barcode.getPosX(Resolution);
        if(posX < 0) {
            posX = 0;
        }
        int posY = barcode.getPosY(Resolution);
        if(posY < 0) {
            posY = 0;
        }
        final String barcodeType = "P";
        // The line-height option is sent in the field named modelNum, padded to four digits: 25
        // becomes "0025".
        String errLevel = fDriver.setZeroSup(barcode.getErrLevel(), 2);
        String deltaBar = fDriver.setZeroSup(fPDF417ModuleWidth, 2);
        String maxColumn = fDriver.setZeroSup(fPDF417Codeword, 2);
        String modelNum = fDriver.setZeroSup(fPDF417LineHight, 4);
        int rotation = barcode.getRotate();
         int OutPutX = posX;
         int OutPutY = posY;
         // The rotation is always worked out from 0, so the command carries 0 normally and 3 when
         // the layout is turned.
         int newRoll = calcuOutRotation(0);
        String sRotation = Integer.toString(newRoll);      
        OutPutX = calcuOutX(posX, posY);
        OutPutY = calcuOutY(posX, posY);
        String sPosX = fDriver.set4keta(OutPutX, Resolution); 
        String sPosY = fDriver.set4or5keta(OutPutY, Resolution, fPrinterSelect); 
        fDriver.putPDF417BarcodeFormatCom(ID, sPosX, sPosY,
        barcodeType, errLevel, deltaBar, maxColumn, sRotation, modelNum, p);
    }
    /**
     * Boxes are buffered only when no graphic mode is set and DrawComBox is 1; otherwise nothing
     * is recorded.
     */
    protected void drawBox(BoxDataAccess line) {
        if(fUseGraphic != 0)  return;
        if(fDrawComBox == 1) {
            boxBuf[fBoxCnt] = line;
            fBoxCnt++;
         }
    }
    /**
     * Writes only the boxes added since the last flush and then moves the flushed mark forward.
     */
    protected void drawBufBoxes(BoxDataAccess[] buffer) {
        if(fUseGraphic != 0) return;
        for(int i = fBoxCntLast; i < fBoxCnt; i++) {
            drawPrimitiveBox(buffer[i]);
        }
        fBoxCntLast = fBoxCnt;
    }
    /**
     * Transforms both corners, formats them (y may take five digits, depending on the model), and
     * sends line command type 1 with the corner radius.
     */
    protected void drawPrimitiveBox(BoxDataAccess line) {
        int resolution = getResolution();
        int startX = line.getStartX(resolution);
        int startY = line.getStartY(resolution);
        int endX = line.getEndX(resolution);
        int endY = line.getEndY(resolution);
        int width = line.getWidth(resolution);
        int radius = line.getRadius(resolution);
        int OutPutX = calcuOutX(startX, startY);
        int OutPutY = calcuOutY(startX, startY);
        int OutEndX = calcuOutX(endX, endY);
        int OutEndY = calcuOutY(endX, endY);
        startX = OutPutX;
        startY = OutPutY;
        endX = OutEndX;
        endY = OutEndY;
        String sStartX = fDriver.set4keta(startX, resolution);
        String sStartY = fDriver.set4or5keta(startY, resolution, fPrinterSelect);
        String sEndX = fDriver.set4keta(endX, resolution);
        String sEndY = fDriver.set4or5keta(endY, resolution, fPrinterSelect);
        // The width field holds a single digit, so widths above 9 dots are sent as 9.
        if(width > 9) { width = 9; }
        String sWidth = Integer.toString(width);
        String sRadius = fDriver.set3keta(radius, resolution);
        fDriver.putLineCom(sStartX, sStartY, sEndX, sEndY, 1, sWidth, sRadius);
    }
    /**
     * Lines follow the same buffering rule as boxes, using DrawComLine.
     */
    protected void drawLine(LineDataAccess line) {
        if(fUseGraphic != 0) return;
        if(fDrawComLine == 1) {
            lineBuf[fLineCnt] = line;
            fLineCnt++;
         }
    }
    /**
     * Writes only the lines added since the last flush.
     */
    protected void drawBufLines(LineDataAccess[] buffer) {
        if(fUseGraphic != 0) return;
        for(int i = fLineCntLast; i < fLineCnt; i++) {
            drawPrimitiveLine(buffer[i]);
        }
        fLineCntLast = fLineCnt;
    }
    /**
     * Same coordinate handling as drawPrimitiveBox, but sends line type 0 with radius "000".
     */
    protected void drawPrimitiveLine(LineDataAccess line) {
        int resolution = getResolution();
        int startX = line.getStartX(resolution);
        int startY = line.getStartY(resolution);
        int endX = line.getEndX(resolution);
        int endY = line.getEndY(resolution);
        int OutPutX = calcuOutX(startX, startY);
        int OutPutY = calcuOutY(startX, startY);
        int OutEndX = calcuOutX(endX, endY);
        int OutEndY = calcuOutY(endX, endY);
        startX = OutPutX;
        startY = OutPutY;
        endX = OutEndX;
        endY = OutEndY;
        int width = line.getWidth(resolution);
        String sStartX = fDriver.set4keta(startX, resolution);
        String sStartY = fDriver.set4or5keta(startY, resolution, fPrinterSelect);
        String sEndX = fDriver.set4keta(endX, resolution);
        String sEndY = fDriver.set4or5keta(endY, resolution, fPrinterSelect);
        if(width > 9) { width = 9; }
        String sWidth = Integer.toString(width);
        final String sRadius = "000";
        fDriver.putLineCom(sStartX, sStartY, sEndX, sEndY, 0, sWidth, sRadius);
    }
    /**
     * Fixed-pitch output, one command for the whole string, is used only for pitch type 1 with no
     * direction and no roll; all other text is written character by character.
     */
    protected void drawText(TextDataAccess text) {
        boolean drawFixedPitch = false;
        if(text.getPitchType() == 1 &&
           isFixedPitchTextApplicable(text)) {
            drawFixedPitch = true;
         }
        if(drawFixedPitch) {
            drawFixedPitchText(text);
        }else {
            drawVariablePitchText(text);
        }
    }
    /**
     * Applies the same fixed or variable choice to the first fTextCnt buffered texts, stopping
     * with a single warning once 200 text IDs have been used.
     */
    protected void drawBufTexts(TextDataAccess[] buffer) {
        if(fUseGraphic != 0) return;
        boolean drawFixedPitch = false;
        for(int i = 0; i < fTextCnt; i++) {
            if(200 <= fTextId) {
                outputTextIdOverWarning();
                return;
            }
            drawFixedPitch = false;
             if(buffer[i].getPitchType() == 1 &&
               isFixedPitchTextApplicable(buffer[i])) {
               drawFixedPitch = true;
             }
            if(drawFixedPitch) {
                drawFixedPitchText(buffer[i]);
            }else {
                drawVariablePitchText(buffer[i]);
            }
        }
    }
    /**
     * Fixed-pitch output is allowed only for horizontal, unrolled text.
     */
    protected boolean isFixedPitchTextApplicable(TextDataAccess text) {
        if(text.getDir() == 0 &&
          text.getRoll() == 0) {
            return true;
        }
        return false;
    }
    /**
     * Writes one command for the whole string. It picks a font code and base size from the point
     * size and character class, turns the width and height ratios into two-digit magnification
     * fields, and moves the start point down by the font height.
     */
    protected void drawPrimitiveText(TextDataAccess text) {
        int TextSize;
        String TextFontID;
        int resolution = getResolution();
        int point = text.getPoint();
        int dir = text.getDir();
        int PosX = text.getPosX(resolution);
        if(PosX < 0) PosX = 0;
        int PosY = text.getPosY(resolution);
        if(PosY < 0) PosY = 0;
        // The vertical ratio HSizeU / HSizeD scales the height offset below. The ×10 ratios worked
        // out next replace these values for the magnification fields.
        int wDouble = text.getHSizeU();
        int wSingle = text.getHSizeD();
        int roll = text.getBold();
        int underline = text.getItalic();
        int usrFont = text.getBright();
        // Both get calls return ints, so the cast before the division keeps the fraction: 3 / 2
        // gives 1.5.
        double wSize = (double)wDouble / wSingle;
        int point_for_setting = (int)(pointToDpi(point, resolution, 1) * wSize);
        byte[] p = null;
        try {
            String enc = getEncoding();
            p = text.getStringObject().getBytes(enc);
        } catch(Exception e) {
            p = text.getString();
        }
        int charType = text.getKind();
        int charHankaku = text.getHanKind();
        String rotation;
        int spareX;
        int spareY;
        String BoldStr = "";
        String italicStr = "";
        String TextColor = "";
        String TextColor2 = "B";
        String useCh = "";
        int setmoji = 1;
        // setmoji becomes 0 when chkctype flags the first byte, and also for direction 1. Only
        // when setmoji is 1 can the font be chosen from the HankakuFont tables.
        for(int i = 0; i < p.length; i++) {
            if(DoubleByteCharacter.chkctype(p[0], 0) != 0) {
                if(setmoji != 0) {
                    setmoji = 0;
                    break;
                }
            }
        }
        // Ratios are sent in tenths: a width ratio of 3/2 gives 15.
        int wDoubleKoshi = (int)(((double)text.getWSizeU()/(double)text.getWSizeD()) * 10);
        int wSingleKoshi = (int)((double)text.getHSizeU()/(double)text.getHSizeD() * 10);
        if(dir == 1) setmoji = 0;
        wDouble = wDoubleKoshi;
        wSingle = wSingleKoshi;
        String TempFont[] = {fHankakuFont, ""};
        // Without auto adjustment, each point range maps to one font code at its own size. With
        // ZenkakuFont 1 on a nonzero printer select and kind 0, only the "v" and "w" fonts are
        // used.
        if(fAutoStrSizeAdjust == 0) {
            if(setmoji != 0 &&
                (charHankaku == 1 || charHankaku == 2)) {
                if(charHankaku == 2) {
                    TextFontID = "T";
                    TextSize = 120;
                }else {
                    TextSize = hanFontSelect(TempFont, point, underline);
                    TextFontID = TempFont[1];
                }
            }else if(fPrinterSelect != 0 &&
                     fZenkakuFont == 1 && charType == 0) {
                if(point < 76) {
                    TextSize = 57;
                    TextFontID = "v";
                }else {
                    TextSize = 76;
                    TextFontID = "w";
                }
            }else {
                if(point < 57) {
                    TextSize = 38;
                    TextFontID = "U";
                }else if(point < 76) {
                    TextSize = 57;
                    TextFontID = "V";
                }else if(point < 115) {
                    TextSize = 76;
                    TextFontID = "W";
                }else {
                    TextSize = 115;
                    TextFontID = "X";
                }
            }
        }else {
            if(setmoji != 0 &&
                (charHankaku == 1 || charHankaku == 2)) {
                if(charHankaku == 2) {
                    TextSize = 120;
                    TextFontID = "T";
                }else {
                    TextSize = hanFontSelect(TempFont, point, underline);
                    TextFontID = TempFont[1];
                }
                // With auto adjustment, Q and R fonts are stretched to fit: points below 100 use a
                // base size with the magnification halved, and 200 or more doubles it. For
                // example, point 50 gives Q at size 50 with 10 becoming 5.
                if(TextFontID.equals("Q") || TextFontID.equals("R")) {
                    if(point < 60) {
                        TextSize = 50;
                        TextFontID = "Q";
                        wDouble /= 2;
                        wSingle /= 2;
                    }else if(point < 100) {
                        TextSize = 60;
                        TextFontID = "R";
                        wDouble /= 2;
                        wSingle /= 2;
                    }else if(point < 120) {
                        TextSize = 100;
                        TextFontID = "Q";
                    }else if(point < 200) {
                        TextSize = 120;
                        TextFontID = "R";
                    }else {
                        TextSize = 200;
                        TextFontID = "Q";
                        wDouble *= 2;
                        wSingle *= 2;
                    }
                }
            }else if(fPrinterSelect != 0 &&
                     fZenkakuFont == 1 && charType == 0) {
                if(point < 76) {
                    TextSize = 57;
                    TextFontID = "v";
                }else {
                    TextSize = 76;
                    TextFontID = "w";
                }
            }else {
                // The general table also halves the magnification below 38 points and doubles it
                // from 152 points, so point 20 gives U at size 19 and point 160 gives W at size
                // 152.
                if(point < 29) {
                    TextSize = 19;
                    TextFontID = "U";
                    wDouble /= 2;
                    wSingle /= 2;
                }else if(point < 38) {
                    TextSize = 29;
                    TextFontID = "V";
                    wDouble /= 2;
                    wSingle /= 2;
                }else if(point < 57) {
                    TextSize = 38;
                    TextFontID = "U";
                }else if(point < 76) {
                    TextSize = 57;
                    TextFontID = "V";
                }else if(point < 115) {
                    TextSize = 76;
                    TextFontID = "W";
                }else if(point < 152) {
                    TextSize = 115;
                    TextFontID = "X";
                }else if(point < 228) {
                    TextSize = 152;
                    TextFontID = "W";
                    wDouble *= 2;
                    wSingle *= 2;
                }else {
                    TextSize = 228;
                    TextFontID = "X";
                    wDouble *= 2;
                    wSingle *= 2;
                }
            }
        }
        // The height offset comes from the chosen font size, not the requested point, so the start
        // point is moved down by the real glyph height.
        int SizeKoshi = (int)(pointToDpi(TextSize, resolution, 1) * wSize);
        spareX = 0;
        spareY = SizeKoshi;
        String Mojitai = TextFontID;
        final String Hyoutitai = "";
        final String Hiragana = "";
        final String Katakana = "";
        final String Roma = "";
        final String MulchModeChar = "";
        // The text is always sent unrotated, apart from the layout turn.
        rotation = calcuOutRotationForText(0);
        // The bold code is added when getBold returns 1, and white text when getBright returns
        // 100. Models other than 0 also get the two-digit horizontal and vertical white settings.
        if(roll == 1) { 
            BoldStr = "J0101";
        }
        if(usrFont == 100) { 
            TextColor2 = "W";
            if(fPrinterSelect != 0) {
                TextColor2 += fDriver.setZeroSup(fWhiteBlackHorizontal, 2) +
                        fDriver.setZeroSup(fWhiteBlackVertical, 2);
            }
        }
        PosX = PosX + spareX;
        PosY = PosY + spareY;
        int OutPutX = calcuOutX(PosX, PosY);
        int OutPutY = calcuOutY(PosX, PosY);
        String PozX = fDriver.set4keta(OutPutX, resolution);            
        String PozY = fDriver.set4or5keta(OutPutY, resolution, fPrinterSelect);
        // Magnification is kept at 5 or more and sent as two digits, so 3 becomes "05" and 150
        // would be cut to "50".
        if(wDouble < 5) wDouble = 5;
        if(wSingle < 5) wSingle = 5;
        String FontheiHizuke = "00" + Integer.toString(wDouble);
        FontheiHizuke = FontheiHizuke.substring(FontheiHizuke.length() - 2);
        String FontChourihouHizuke = "00" + Integer.toString(wSingle);
        FontChourihouHizuke = FontChourihouHizuke.substring(FontChourihouHizuke.length() - 2);
        // IDs are the per-page counter padded to three digits: 7 gives "007".
        String id = "000" + Integer.toString(fTextId);
        fTextId++;
        id = id.substring(id.length() - 3);
        fDriver.putBmpFontFormatCom(id, PozX, PozY, FontheiHizuke, FontChourihouHizuke,
            Mojitai, Hyoutitai, rotation,
            TextColor2, BoldStr, italicStr, Hiragana, Katakana, Roma, p, MulchModeChar);
    }
    /**
     * Maps the configured half-size font family (Font[0]) and a point size to a font code in
     * Font[1], and returns its base size. For example, family "A" at 125 points gives "F" with
     * underline or "D" without, size 120. An unknown family leaves Font[1] as "" and returns 0.
     */
    protected int hanFontSelect(String[] Font, int point, int underline) {
        int SizeHan = 0;
        if(Font[0].equals("A")) {
            if(point < 100) {
                Font[1] = "A";
                SizeHan = 80;
            }else if(point < 120) {
                Font[1] = "B";
                SizeHan = 100;
            }else if(point < 140) {
                if(underline == 1) {
                    Font[1] = "F";
                }else {
                    Font[1] = "D";
                }
                SizeHan = 120;
            }else {
                Font[1] = "E";
                SizeHan = 140;
            }
        }else if(Font[0].equals("G")) {
            if(point < 100) {
                Font[1] = "G";
                SizeHan = 60;
            }else if(point < 120) {
                Font[1] = "H";
                SizeHan = 100;
            }else if(point < 140) {
                if(underline == 1) {
                    Font[1] = "L";
                }else {
                    Font[1] = "J";
                }
                SizeHan = 120;
            }else {
                Font[1] = "K";
                SizeHan = 140;
            }
        }else if(Font[0].equals("M")) {
            Font[1] = "M";
            SizeHan = 180;
        }else if(Font[0].equals("N")) {
            Font[1] = "N";
            SizeHan = 95;
        }else if(Font[0].equals("O")) {
            if(point < 100) {
                Font[1] = "O";
                SizeHan = 70;
            }else {
                Font[1] = "P";
                SizeHan = 100;
            }
        }else if(Font[0].equals("Q")) {
            if(point < 120) {
                Font[1] = "Q";
                SizeHan = 100;
            }else {
                Font[1] = "R";
                SizeHan = 120;
            }
        }else if(Font[0].equals("S")) {
            Font[1] = "S";
            SizeHan = 120;
        }else if(Font[0].equals("T")) {
            Font[1] = "T";
            SizeHan = 120;
        }
        return SizeHan;
    }
    /**
     * With no graphic mode the bitmap waits for pageOutEnd; any other mode passes it straight to
     * the superclass.
     */
    protected void drawBitmap(BmpDataAccess bmp) {
        if(fUseGraphic == 0) {
            imageBuf[fImageCnt] = bmp;
            fImageCnt++;
        } else {
            super.drawBitmap(bmp);
        }
    }
    /**
     * Sends only the images added since the last flush through the superclass bitmap path.
     */
    protected void drawBufImages(BmpDataAccess[] bmpBuf) {
        if(fUseGraphic != 0) return;
        for(int i = fImageCntLast; i < fImageCnt; i++) {
            super.drawBitmap(bmpBuf[i]);
        }
        fImageCntLast = fImageCnt;
    }
    /**
     * When the layout is turned, the image is rotated once and its anchor moves up by the rotated
     * height, so the image keeps its place after the coordinate swap.
     */
    protected void drawBitmapImage(int positionX, int positionY,
            int imageWidth, int imageHeight, BitmapImage bitmapImage)
    {
        int outX;
        int outY;
        if(isYokoOut())
        {
            // rotateImage changes the image in place before getHeight is read, so the offset uses
            // the rotated height.
            bitmapImage.rotateImage(1);
            outX = calcuOutX(positionX, positionY);
            outY = calcuOutY(positionX, positionY)-bitmapImage.getHeight();
        } else {
            outX = calcuOutX(positionX, positionY);
            outY = calcuOutY(positionX, positionY);
        }
        super.drawBitmapImage(outX,
            outY, imageWidth, imageHeight, bitmapImage);
    }
    /**
     * Sends one image block as a compressed graphic command. Width and height are padded to four
     * digits, so 200 becomes "0200".
     */
    protected void drawMonochromeImage2(int positionXDots, int positionYDots,
                                       int imageWidthDots, int imageHeightDots,
                                       int imageBlockWidthDots, int imageBlockHeightDots,
                                       int blockIndex, int rotation,
                                       byte[] monochromeImage)
    {
        byte[] org = monochromeImage;
        String sImageWidthDots = "0000" + Integer.toString(imageBlockWidthDots);
        sImageWidthDots = sImageWidthDots.substring(sImageWidthDots.length() - 4);
        String sImageHeightDots = "0000" + Integer.toString(imageBlockHeightDots);
        sImageHeightDots = sImageHeightDots.substring(sImageHeightDots.length() - 4);
        String sPositionXDots = fDriver.set4keta(positionXDots, rotation);      
        String sPositionYDots = fDriver.set4or5keta(positionYDots, rotation, fPrinterSelect); 
        // In graphic mode 1 nothing is sent for the block.
        if(fUseGraphic != 1) {
            String sRotation = fDriver.setZeroSup(rotation, 4);
            byte[][] temp = TopixCompression(
                    imageBlockWidthDots, imageBlockHeightDots, org);
            fDriver.putGraphicCom(sPositionXDots, sPositionYDots,
                    sImageWidthDots, sRotation, "3", temp);
        }
    }
    /**
     * Treats the whole image as one block by passing its own size as the block size.
     */
    protected void drawMonochromeImage(int positionXDots, int positionYDots,
                                       int imageWidthDots, int imageHeightDots,
                                       int blockIndex, int rotation,
                                       byte[] monochromeImage)
    {
        drawMonochromeImage2(positionXDots, positionYDots,
                             imageWidthDots, imageHeightDots,
                             imageWidthDots, imageHeightDots,
                             blockIndex, rotation, monochromeImage
        );
    }
    /**
     * Logs the 200-ID warning only the first time it is hit after initPrinter.
     */
    private void outputTextIdOverWarning() {
        if(textIdOverWarningFlag == false) {
            warningPrint("Text ID over warning! Please use \"fixed pitch\".");
            textIdOverWarningFlag = true;
        }
    }
    /**
     * Writes each character as a separate command at the position given by the text's pitch. A
     * font code and ×10 magnification are chosen as in drawPrimitiveText, and each glyph's anchor
     * moves by roll-dependent offsets that differ between double-byte and single-byte characters.
     */
    protected void drawVariablePitchText(TextDataAccess text) {
        if(200 <= fTextId) {
            outputTextIdOverWarning();
            return;
        }
        int TextSize;
        String TextFontID;
        int resolution = getResolution();
        int point = text.getPoint();
        int PosX = text.getPosX(resolution);
        int PosY = text.getPosY(resolution);
        int roll = text.getBold();
        int underline = text.getItalic();
        int usrFont = text.getBright();
        byte[] p = text.getString();
        int charType = text.getKind();
        int charHankaku = text.getHanKind();
        int setmoji = 1;
        int wDouble, wSingle;
        String rotation;
        int spareX;
        int spareY;
        String BoldStr = "";
        final String italicStr = "";
        String TextColor = "";
        String TextColor2 = "B";
        final String useCh = "";
        for(int i = 0; i < p.length; i++) {
            if(DoubleByteCharacter.chkctype(p[0], 0) != 0) {
                if(setmoji != 0) {
                    setmoji = 0;
                    break;
                }
            }
        }
        // Width and height ratios in tenths, for example 2/1 gives 20. They are raised to at least
        // 5 below.
        wDouble = (int)(((double)text.getWSizeU()/(double)text.getWSizeD()) * 10);
        wSingle = (int)(((double)text.getHSizeU()/(double)text.getHSizeD()) * 10);
        String TempFont[] = {fHankakuFont, ""};
        double wsize = 0;
        int strSize = 0;
        if(fAutoStrSizeAdjust == 0) {
            if(setmoji != 0 &&
                (charHankaku == 1 || charHankaku == 2)) {
                if(charHankaku == 2) {
                    TextSize = 120;
                    TextFontID = "T";
                }else {
                    TextSize = hanFontSelect(TempFont, point, underline);
                    TextFontID = TempFont[1];
                }
            }else if(fPrinterSelect != 0 &&
                     fZenkakuFont == 1 && charType == 0) {
                if(point < 76) {
                    TextSize = 57;
                    TextFontID = "v";
                }else {
                    TextSize = 76;
                    TextFontID = "w";
                }
            }else {
                if(point < 57) {
                    TextSize = 38;
                    TextFontID = "U";
                }else if(point < 76) {
                    TextSize = 57;
                    TextFontID = "V";
                }else if(point < 115) {
                    TextSize = 76;
                    TextFontID = "W";
                }else {
                    TextSize = 115;
                    TextFontID = "X";
                }
            }
        }else {
            if(setmoji != 0 &&
                (charHankaku == 1 || charHankaku == 2)) {
                if(charHankaku == 2) {
                    TextSize = 120;
                    TextFontID = "T";
                }else {
                    // strSize stays 0 unless this branch runs, which is the only path where the Q
                    // and R stretch table below can apply.
                    strSize = point;
                    TextSize = hanFontSelect(TempFont, point, underline);
                    TextFontID = TempFont[1];
                }
                // Unlike drawPrimitiveText, the stretch keeps the base font and records a factor
                // in wsize: 0.5 below 100 points and 2.0 from 200 points. The factor is applied
                // later, after the offsets are computed.
                if(TextFontID.equals("Q") || TextFontID.equals("R")) {
                    if(strSize < 60) {
                        TextSize = 100;
                        TextFontID = "Q";
                        wsize = 0.5;
                    }else if(strSize < 100) {
                        TextSize = 120;
                        TextFontID = "R";
                        wsize = 0.5;
                    }else if(strSize < 120) {
                        TextSize = 100;
                        TextFontID = "Q";
                    }else if(strSize < 200) {
                        TextSize = 120;
                        TextFontID = "R";
                    }else {
                        TextSize = 100;
                        TextFontID = "Q";
                        wsize = 2.0;
                    }
                }
            }else if(fPrinterSelect != 0 &&
                     fZenkakuFont == 1 && charType == 0) {
                if(point < 76) {
                    TextSize = 57;
                    TextFontID = "v";
                }else {
                    TextSize = 76;
                    TextFontID = "w";
                }
            }else {
                // Small sizes use the 38 and 57 fonts at half scale, and large sizes the 76 and
                // 115 fonts at double scale. Point 160 gives W at size 76 with wsize 2.0.
                if(point < 29) {
                    TextSize = 38;
                    TextFontID = "U";
                    wsize = 0.5;
                }else if(point < 38) {
                    TextSize = 57;
                    TextFontID = "V";
                    wsize = 0.5;
                }else if(point < 57) {
                    TextSize = 38;
                    TextFontID = "U";
                }else if(point < 76) {
                    TextSize = 57;
                    TextFontID = "V";
                }else if(point < 115) {
                    TextSize = 76;
                    TextFontID = "W";
                }else if(point < 152) {
                    TextSize = 115;
                    TextFontID = "X";
                }else if(point < 228) {
                    TextSize = 76;
                    TextFontID = "W";
                    wsize = 2.0;
                }else {
                    TextSize = 115;
                    TextFontID = "X";
                    wsize = 2.0;
                }
            }
        }
        // The magnification fields are fixed here. The scaling step below may recompute them from
        // the same minimum-5 values.
        if(wDouble < 5) wDouble = 5;
        if(wSingle < 5) wSingle = 5;
        String FontheiHizuke = "00" + Integer.toString(wDouble); 
        FontheiHizuke = FontheiHizuke.substring(FontheiHizuke.length() - 2);
        String FontChourihouHizuke = "00" + Integer.toString(wSingle); 
        FontChourihouHizuke = FontChourihouHizuke.substring(FontChourihouHizuke.length() - 2);
        // The glyph height in dots is scaled by the ratios. For example, a 30-dot font with height
        // ratio 10 gives a wSingledot of 30, which becomes the downward offset for unrolled text.
        int SizeKoshi = (int)((double)pointToDpi(TextSize, resolution, 0) * (double)wDouble/10);
        int SizeDoble = (int)pointToDpi(TextSize, resolution, 1);
        int wDoubledot = (int)((double)SizeDoble * (double)wDouble/10.0);
        int wSingledot = (int)((double)SizeDoble * (double)wSingle/10.0);
        spareX = 0;
        spareY = wSingledot;
        int doblespareX = 0;
        int doblespareY = wSingledot;
        // Each roll angle chooses an output rotation and separate anchor offsets for single-byte
        // (spare) and double-byte (doblespare) glyphs. Unknown angles behave like 0.
        switch(text.getRoll()) {
            case 0:
                spareX = 0;
                spareY = wSingledot;
                doblespareX = 0;
                doblespareY = wSingledot;
                rotation = calcuOutRotationForText(0);
                break;
            // At 90 and 270 the offsets depend on whether the width and height ratios are equal.
            case 90:
                rotation = calcuOutRotationForText(3);
                if(wDouble != wSingle) {
                    spareX = (int)(SizeKoshi * 1.5);
                    spareY = (int)(wSingledot * 0.75) - ((3 * wSingle) / 10);
                    doblespareX = wDoubledot;
                    doblespareY = wSingledot;
                }else {
                    spareX = (int)(SizeKoshi * 1.5);
                    spareY = (int)(wSingledot / 1.5);
                    doblespareX = wDoubledot;
                    doblespareY = wSingledot;
                }
                break;
            case 180:
                rotation = calcuOutRotationForText(2);
                spareX = SizeKoshi;
                spareY = 0;
                doblespareX = wDoubledot;
                doblespareY = 0;
                break;
            case 270:
                rotation = calcuOutRotationForText(1);
                if(wDouble != wSingle) {
                    spareX = 0 - (int)(SizeKoshi * 0.5);
                    spareY = (int)(wSingledot * 0.25) + ((3 * wSingle) / 10);
                    doblespareX = 0;
                    doblespareY = 0;
                }else {
                    spareX = 0 - (int)(wSingledot * 0.25);
                    spareY = (int)(SizeKoshi * 0.75);
                    doblespareX = 0;
                    doblespareY = 0;
                }
                break;
            default:
                spareX = 0;
                spareY = wSingledot;
                doblespareX = 0;
                doblespareY = wSingledot;
                rotation = calcuOutRotationForText(0);
                break;
        }
        // Scale only when the minimum size is not halved and the result stays within 80.
        if(wsize != 0 && ((wDouble != 5 && wSingle != 5) || wsize != 0.5) &&
                wDouble * wsize <= 80 && wSingle * wsize <= 80) {
            doblespareX *= wsize;
            doblespareY *= wsize;
            spareX        *= wsize;
            spareY        *= wsize;
            if(wsize == 0.5 && wDouble == 30) {
                FontheiHizuke = "15";
            }else {    
                FontheiHizuke = "00" + Integer.toString((int)(wDouble * wsize)); 
                FontheiHizuke = FontheiHizuke.substring(FontheiHizuke.length() - 2);
            }
            if(wsize == 0.5 && wSingle == 30) {
                FontChourihouHizuke = "15";
            }else {    
                FontChourihouHizuke = "00" + Integer.toString((int)(wSingle * wsize)); 
                FontChourihouHizuke = FontChourihouHizuke.substring(FontChourihouHizuke.length() - 2);
            }
        }
        // Round-trips the rotation code through an int to normalise it to two digits: "33" stays
        // "33", and a one-digit value would be padded.
        String Rotation = "00" + Integer.toString(Integer.parseInt(rotation));
        Rotation = Rotation.substring(Rotation.length() - 2);
        if(roll == 1) { 
            BoldStr = "J0101";
        }
        if(usrFont == 100) { 
            TextColor2 = "W";
            if(fPrinterSelect != 0) {
                TextColor2 += fDriver.setZeroSup(fWhiteBlackHorizontal, 2) +
                        fDriver.setZeroSup(fWhiteBlackVertical, 2);
            }
        }
        byte[] Doble = new byte[2];
        byte[] SingleByte = new byte[1];
        int ii = 0;
        String Address = "";
        String Address2 = "";
        String WidthCut = "";
        // posArray holds one Position per character, so k1 moves once per character while ii moves
        // once per byte.
        Position[] posArray = text.getPitch(resolution).getPositions(PosX, PosY); 
        for(int k1 = 0; ii < p.length; ii++, k1++) { 
            if(200 <= fTextId) {
                outputTextIdOverWarning();
                break;
            }
            Position position = posArray[k1];
            PosX = position.getX();
            PosY = position.getY();
            // The byte and the one after it form one character with a 16-bit code; ii is moved
            // past the second byte below.
            if(DoubleByteCharacter.chkctype(p[ii], 0) == 1) { // 全角
                int b = p[ii];
                int code = b & 0xff;
                b = p[ii + 1];
                code = (code << 8) | (b & 0xff);
                // Whitespace characters produce no command but still use up their position.
                if(!DoubleByteCharacter.isWhitespace(code)) {
                    Doble[0] = p[ii];
                    Doble[1] = p[ii + 1];
                    int dublePosX = PosX + doblespareX;
                    int dublePosY = PosY + doblespareY;
                    int OutPutX = calcuOutX(dublePosX, dublePosY);
                    int OutPutY = calcuOutY(dublePosX, dublePosY);
                    String PozX = fDriver.set4keta(OutPutX, resolution);    
                    String PozY = fDriver.set4or5keta(OutPutY, resolution, fPrinterSelect);
                    String id = "000" + Integer.toString(fTextId);
                    fTextId++;
                    id = id.substring(id.length() - 3);
                    Address = "";
                    Address2 = "";
                    WidthCut = "";
                    // At 90 and 270 degrees the two magnification fields swap order for
                    // double-byte glyphs.
                    if(text.getRoll() == 90 || text.getRoll() == 270) {
                        fDriver.putBmpFontFormatCom(id, PozX, PozY,
                            FontChourihouHizuke, FontheiHizuke,
                            TextFontID, Address, Rotation, TextColor2, BoldStr,
                            italicStr, Address2, WidthCut, "", Doble, useCh);
                    }else {
                        fDriver.putBmpFontFormatCom(id, PozX, PozY,
                            FontheiHizuke, FontChourihouHizuke,
                            TextFontID, Address, Rotation, TextColor2, BoldStr,
                            italicStr, Address2, WidthCut, "", Doble, useCh);
                    }
                }
                ii++;
            } else {    
                SingleByte[0] = p[ii];
                int SinglePosX = PosX + spareX;
                int SinglePosY = PosY + spareY;
                int OutPutX = calcuOutX(SinglePosX, SinglePosY);
                int OutPutY = calcuOutY(SinglePosX, SinglePosY);
                String PozX = fDriver.set4keta(OutPutX, resolution);    
                String PozY = fDriver.set4or5keta(OutPutY, resolution, fPrinterSelect);
                String id = "000" + Integer.toString(fTextId);
                fTextId++;
                id = id.substring(id.length() - 3);
                String WidthDub;
                String hightDub;
                Address = "";
                Address2 = "";
                WidthCut = "";
                // Rolled single-byte glyphs send the height field in the width position at half
                // value, so "20" gives "10". Only "05" is passed through unchanged.
                if(text.getRoll() != 90 && text.getRoll() != 270) {
                    WidthDub = FontheiHizuke;
                    hightDub = FontChourihouHizuke;
                } else if(FontChourihouHizuke.equals("05")) {
                    WidthDub = FontChourihouHizuke;
                    hightDub = FontheiHizuke;
                } else {
                    hightDub = FontheiHizuke;
                    String halfHeight = "00" + Integer.toString(Integer.parseInt(FontChourihouHizuke) / 2);
                    WidthDub = halfHeight.substring(halfHeight.length() - 2);
                }
                fDriver.putBmpFontFormatCom(id, PozX, PozY,
                    WidthDub, hightDub,
                    TextFontID, Address, Rotation, TextColor2, BoldStr,
                    italicStr, Address2, WidthCut, "", SingleByte, useCh);
            }
        }
    }
    /**
     * Stops with the one-time warning once 200 IDs are used; otherwise one command covers the
     * whole string.
     */
    protected void drawFixedPitchText(TextDataAccess text) {
        if(200 <= fTextId) {
            outputTextIdOverWarning();
            return;
        }
        drawPrimitiveText(text);
    }
    /**
     * All three overloads return false for every element.
     */
    protected boolean canRegister(TextDataAccess text) {
        return false;
    }
    protected boolean canRegister(LineDataAccess line) {
        return false;
    }
    protected boolean canRegister(BoxDataAccess box) {
        return false;
    }
    /**
     * Lets the next formSetup send the initial feed command again.
     */
    public void startJob() {
        fFeedAppliedFlag = false;
    }
    /**
     * Cutter 3 sends a discharge command, except on B_SX8R. With no cutter, a feed is sent when
     * FeedOnDocEnd is set. Other cutter values send nothing here.
     */
    public void endJob() {
        if(fCutter == 3 && fPrinterSelect != B_SX8R) {        
            fDriver.putDischargeCom();
        } else if(fCutter == 0 && fFeedOnDocEnd) {
            fDriver.putFeedCom(fSensor, "0", fPrintMode,
                fPrintSpeed, fRibbon, fPrinterSelect);
        }
    }
    public void resetPrinter() {
    }
    /**
     * A cut marker in either the physical printer string or the first control entry, matched
     * case-insensitively, requests a cut only when Cutter is 1. Either way the call is passed on
     * to the superclass.
     */
    public int comout(String PhysPrnt, String[] gContrl) {
        if(PhysPrnt.equalsIgnoreCase("/{SATOCUT}/")) {
            if(fCutter==1 ) {
                 fCutFlag = 1;                
            }
        }
        if(gContrl != null && gContrl[0].equalsIgnoreCase("/{SATOCUT}/")) {
            if(fCutter==1 ){
                 fCutFlag = 1;
            }
        }
        return super.comout(PhysPrnt, gContrl);
    }
    /**
     * Declares that free-size paper is supported.
     */
    boolean canPrintFreeSizePaper() {
        return true;
    }
    /**
     * Paper code 8 is the only size that enables the turned layout.
     */
    private boolean isFreeSize() {
        return fPaperSize == 8;
    }
    /**
     * Drives every coordinate and rotation transform below.
     */
    private boolean isYokoOut() {
        return (isFreeSize() && fDirection == 1);
    }
    /**
     * When turned, the output x is the input y; otherwise it is unchanged.
     */
    private int calcuOutX(int org_X, int org_Y) {
        return isYokoOut() ? org_Y : org_X;
    }
    /**
     * When turned, y becomes the page width in dots minus x. For a 600-dot width, point (100, 50)
     * becomes (50, 500).
     */
    private int calcuOutY(int org_X, int org_Y) {
        return isYokoOut() ? -org_X + mmToDpi(fPageWidth) : org_Y;
    }
    /**
     * When turned, rotation codes step back by one modulo 4: 0 gives 3, 1 gives 0 and 3 gives 2.
     */
    private int calcuOutRotation(int org_rotate) {
        return isYokoOut() ? (org_rotate + 3) % 4 : org_rotate;
    }
    /**
     * Text commands repeat the rotation digit, so 3 becomes "33". Any value outside 0 to 3 gives
     * "00".
     */
    private String calcuOutRotationForText(int org_rotate) {
        String ret;
        switch(calcuOutRotation(org_rotate)) {
        case 0:
            ret = "00";
            break;
        case 1:
            ret = "11";
            break;
        case 2:
            ret = "22";
            break;
        case 3:
            ret = "33";
            break;
        default:
            ret = "00";
        }
        return ret;
    }
}
