/*
 * Drives a label printer by turning form pages into command strings through a VfrTECB474Driver,
 * with most options read once in initPrinter. formSetup resends label size, feed adjustment and
 * the first feed only when the form's values differ from those last sent, and pageOutStart clears
 * the printer image buffer and restarts the per-page text ID. While fUseGraphic is 0, boxes, lines
 * and bitmaps are buffered, and up to 32 barcode-type objects are queued; pageOutEnd flushes them
 * in the order images, barcodes, boxes, lines, then sends the publish command with copy and cut
 * counts. Text is sent at once, one text ID per command, up to 200 per page. When isYokoOut holds,
 * positions and rotations go through calcuOutX, calcuOutY and calcuOutRotation so output is turned
 * a quarter turn.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.component.BasicPropBarcode;
import jp.co.cybelio.component.BasicPropQRCode;
import jp.co.cybelio.image.BitmapImage;

/**
 * Holds job, form and page state in fields shared by the draw methods and the flush in pageOutEnd,
 * so calls must follow the order initPrinter, startJob, formSetup, pageOutStart, draw calls,
 * pageOutEnd.
 */
public class TECB474 extends VfrPrintDriver {
    public static final String cvsid = "$Revision: 8.19 $";

    /**
     * Starting value of fResolution only; initPrinter replaces it with the "Resolution" property,
     * whose own default is the literal 300, not this field.
     */
    public static int DEFAULT_RESOLUTION = 300;

    protected VfrTECB474Driver fDriver;

    protected DriverProperties fProps;

    protected int fResolution = DEFAULT_RESOLUTION;

    protected int fDirection;

    protected int fPaperSize;

    protected Size fPaperSizeMM;

    protected int fPageCnt;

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
     * Read by endJob, and only used when fCutter is 0, to decide whether a trailing feed is sent.
     */
    protected boolean fFeedOnDocEnd = true;

    protected int fCutter;

    /**
     * Set to 1 by comout when the cut marker is seen with fCutter 1, and cleared by pageOutEnd
     * once a page is published with cut count "001".
     */
    protected int fCutFlag = 0;

    /**
     * A value of -1 makes formSetup resend the label size on every form; in-range positive values
     * replace the pitch computed from the paper size in putLabelSize.
     */
    protected int fLabelPitchReal;

    /**
     * These four "Save" fields hold the values last sent to the printer, so formSetup can skip
     * unchanged commands.
     */
    protected int fLabelPitchRealSave;

    protected int fFrontFeedAdjustSave;

    protected int fBackFeedAdjustSave;

    protected int fCutAdjustSave;

    protected int fBarcodeImagePrint;

    /**
     * A value of -1 means unset, in which case drawBarcode treats kind 19 like any other barcode
     * and uses fBarcodeImagePrint.
     */
    protected int fCustomerBarcodeImagePrint = -1;

    protected String fBarSt;

    protected int fnNumberSystem;

    protected String fBarcodeModuleWidth;
    protected int fBarCODE128CodeCSwitchCount;
    
    protected int fGS1DataBarImagePrint;
    /**
     * The separator and AI markers are joined in putBarcode into the marker string passed to
     * getRSSStrings; with these defaults it is "${}".
     */
    protected String fGS1DataBarCharSeparator = "$";
    protected String fGS1DataBarAIMarkerStart = "{";
    protected String fGS1DataBarAIMarkerEnd = "}";
    /**
     * Occurrences of this string in GS1 DataBar data are replaced by "#" before sending.
     */
    protected String fGS1DataBarFNC1 = "#";
    protected int fGS1DataBarGTINCDCheck = 0;
    protected int fGS1DataBarExpandedGTINCDCheck = 0;

    protected int fDrawComTwoDimensions;
    
    protected int fMaxiImagePrint = 0;

    protected int fPDF417ImagePrint;

    /**
     * Queue of BarcodeDataAccess, QRCodeDataAccess, PDF417DataAccess and MaxiCodeDataAccess
     * entries for the current page; every enqueue checks 32 > fBarCnt, and putBarcode empties the
     * slots.
     */
    private Object fBarcodeBuffer [] = new Object [ 32 ];
    /**
     * Number of queued entries; putBarcode uses each entry's index as its command number.
     */
    private byte fBarCnt;

    protected int fPDF417ModuleWidth;

    protected int fPDF417Codeword;

    protected int fPDF417LineHight;

    protected String fHankakuFont;

    private String pdl;

    protected int fPrinterSelect;

    public static final int B474 = 0;

    public static final int B_SX8R = 1;

    public static final int OTHER_DEVICES = 2;

    public static final int B_SX8T = 3;

    protected int fWhiteBlackHorizontal;

    protected int fWhiteBlackVertical;

    protected int fZenkakuFont;

    /**
     * Boxes for the current page, replaced by a fresh 99-slot array in pageOutEnd.
     */
    protected BoxDataAccess[] boxBuf = new BoxDataAccess[99];

    /**
     * fBoxCnt counts queued boxes and fBoxCntLast marks the first one not yet drawn, so
     * drawBufBoxes only sends the new tail.
     */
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
     * Grows on demand in drawBitmap; imageCount is the number of queued bitmaps and
     * imageBufferSize the current array length.
     */
    protected BmpDataAccess[] imageBuf;

    protected int imageCount, imageBufferSize;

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
     * Sequence number sent with each text command; pageOutStart resets it to 0 and every text path
     * stops at 200.
     */
    protected int fTextId;

    /**
     * Cleared by startJob and set by the first formSetup, so the initial feed command is sent once
     * per job.
     */
    protected boolean fFeedAppliedFlag = false;

    protected int fEuroCharCode;

    protected byte[] fBuffer;

    /**
     * bMask[i] selects bit i of a byte counted from the most significant bit.
     */
    public final byte[] bMask = { (byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10, (byte) 0x08, (byte) 0x04, (byte) 0x02, (byte) 0x01 };

    /**
     * PatchFlg, PatchNum and PatchNumMax let pageOutEnd hold a reserved cut until the last of a
     * form's print count has been published.
     */
    private boolean PatchFlg = false;

    private int PatchNum = 1;

    private int PatchNumMax = 1;

    /**
     * Remembers a cut requested through comout until pageOutEnd decides which page carries it.
     */
    private boolean fCutReserveFlag = false;

    /**
     * Limits the text ID warning to one message until initPrinter runs again.
     */
    private boolean textIdOverWarningFlag = false;

    /**
     * Bit flags read from the driver's "BugFix" property; the default -1 has every bit set, so
     * both the 0x02 and the bit-2 behaviours are on unless the property is given.
     */
    private int fBugFix;
    private boolean bugFixCourierCharSize;

    /**
     * Also used as the property section name for Resolution, Status, BugFix and the CODE128 switch
     * count.
     */
    public String getName() {
        return "TECB474";
    }

    @Override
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
     * Reads every option once and clamps numeric ones to their accepted ranges; the draw methods
     * depend on these fields, so this must run before any form is set up.
     */
    public void initPrinter(VfrSpooler spooler, DriverProperties props) {
        fProps = props;
        fDriver = new VfrTECB474Driver(spooler,getEncoding());
        // Resolution and Status are looked up in the section named by getName, while most other
        // keys are read without a section.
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
        // fLabelPitchRealSave uses the same sentinel as the adjustment values below.
        fLabelPitchRealSave = Integer.MIN_VALUE;
        // Set to MIN_VALUE so the first formSetup always sends the label size and feed adjustment.
        fFrontFeedAdjustSave = Integer.MIN_VALUE;
        fBackFeedAdjustSave = Integer.MIN_VALUE;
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
        fCustomerBarcodeImagePrint =  fProps.getProperty("CustomerBarcodeImagePrint", fCustomerBarcodeImagePrint);

        // Number system digit prepended to 10-digit codes by getJanUpcBarType.
        fnNumberSystem = getMainProperties().getProperty(
                "Barcode",
                "UPC_A.NumberSystem", 0);

        int i;
        // Accepts 1 through 15 and zero-pads to two digits, e.g. 4 gives "04" and 12 gives "12";
        // 0, negatives and 16 or more fall back to "04".
        if (0 < (i = fProps.getProperty("BarcodeModuleWidth", 4))
                && 16 > i) {
            fBarcodeModuleWidth = 10 > i ? new StringBuilder(2).append("0")
                    .append(Integer.toString(i)).toString() : Integer
                    .toString(i);
        } else {
            fBarcodeModuleWidth = "04";
        }
        
        this.fGS1DataBarImagePrint = fProps.getProperty("GS1DataBarImagePrint", 1);

        this.fGS1DataBarCharSeparator = getMainProperties().getProperty("Barcode", "GS1DataBar.CharSeparator", this.fGS1DataBarCharSeparator);
        // The marker property holds start and end separated by the first space; the default builds
        // "{ }", which splits into "{" and "}".
        String marker = getMainProperties().getProperty("Barcode",  "GS1DataBar.AIMarker", this.fGS1DataBarAIMarkerStart + " " + this.fGS1DataBarAIMarkerEnd).trim();
        int markerSeparatorIndex = marker.indexOf(' ');
        // After trim the string cannot start with a space, so an index above 0 means a separator
        // exists; a value with no space keeps both default markers.
        if(0 < markerSeparatorIndex) {
            this.fGS1DataBarAIMarkerStart = marker.substring(0, markerSeparatorIndex);
            this.fGS1DataBarAIMarkerEnd = marker.substring(markerSeparatorIndex + 1).trim();
        }
        this.fGS1DataBarFNC1 = getMainProperties().getProperty("Barcode", "GS1DataBar.FNC1", this.fGS1DataBarFNC1);
        this.fGS1DataBarGTINCDCheck = getMainProperties().getProperty("Barcode", "GS1DataBar.GTINCDCheck", this.fGS1DataBarGTINCDCheck);
        this.fGS1DataBarExpandedGTINCDCheck = getMainProperties().getProperty("Barcode", "GS1DataBar.Expanded.GTINCDCheck", this.fGS1DataBarExpandedGTINCDCheck);

        fDrawComTwoDimensions = fProps.getProperty("DrawComTwoDimensions", 1);
        fMaxiImagePrint = fProps.getProperty("MaxiImagePrint", fMaxiImagePrint);

        fPDF417ImagePrint = fProps.getProperty("PDF417ImagePrint", 1);
        fPDF417ModuleWidth = fProps.getProperty("PDF417ModuleWidth", 1);
        // Each PDF417 setting is clamped: module width 1 to 10, codeword 1 to 30, line height 1 to
        // 100.
        if (1 > fPDF417ModuleWidth) {
            fPDF417ModuleWidth = 1;
        } else if (10 < fPDF417ModuleWidth) {
            fPDF417ModuleWidth = 10;
        }
        fPDF417Codeword = fProps.getProperty("PDF417Codeword", 1);
        if (1 > fPDF417Codeword) {
            fPDF417Codeword = 1;
        } else if (30 < fPDF417Codeword) {
            fPDF417Codeword = 30;
        }
        fPDF417LineHight = fProps.getProperty("PDF417LineHight", 1);
        if (1 > fPDF417LineHight) {
            fPDF417LineHight = 1;
        } else if (100 < fPDF417LineHight) {
            fPDF417LineHight = 100;
        }
        fHankakuFont = fProps.getProperty("HankakuFont", "Q");
        fZenkakuFont = fProps.getProperty("ZenkakuFont", 0);
        pdl = fProps.getProperty("PDL", "TECB474");

        fPrinterSelect = fProps.getProperty("PrinterSelect", 0);

        // Each printer model accepts its own print speeds and an invalid value falls back to that
        // model's default, e.g. "5" on B_SX8R becomes "3".
        if (B474 == fPrinterSelect) {
            if (!fPrintSpeed.equals("3") && !fPrintSpeed.equals("5")
                    && !fPrintSpeed.equals("8")) {
                fPrintSpeed = "5";
            }
        } else if (B_SX8R == fPrinterSelect) {
            if (!fPrintSpeed.equals("2") && !fPrintSpeed.equals("3")) {
                fPrintSpeed = "3";
            }
        } else if (B_SX8T == fPrinterSelect) {
            if (!fPrintSpeed.equals("3") && !fPrintSpeed.equals("4")
                    && !fPrintSpeed.equals("8")) {
                fPrintSpeed = "4";
            }
        } else {
            if (!fPrintSpeed.equals("2") && !fPrintSpeed.equals("4")
                    && !fPrintSpeed.equals("6")) {
                fPrintSpeed = "4";
            }
        }
        // Both reverse-text margins are clamped to 1 through 99 so drawPrimitiveText and
        // drawVariablePitchText can send them as two digits.
        fWhiteBlackHorizontal = fProps.getProperty("WhiteBlackHorizontal", 1);
        if (1 > fWhiteBlackHorizontal) {
            fWhiteBlackHorizontal = 1;
        } else if (99 < fWhiteBlackHorizontal) {
            fWhiteBlackHorizontal = 99;
        }
        fWhiteBlackVertical = fProps.getProperty("WhiteBlackVertical", 1);
        if (1 > fWhiteBlackVertical) {
            fWhiteBlackVertical = 1;
        } else if (99 < fWhiteBlackVertical) {
            fWhiteBlackVertical = 99;
        }
        // Clears queued barcode slots from fBarCnt - 1 down to 0, so entries left from an earlier
        // run are dropped.
        if (0 < (i = fBarCnt)) {
            fBarCnt = 0;
            --i;
            if (-1 < i) {
                Object b [] = fBarcodeBuffer;
                do {
                    b [ i ] = null;
                } while (-1 < --i);
            }
        }
        textIdOverWarningFlag = false;

        fBugFix = fProps.getProperty(getName(), "BugFix", -1);

        // Bit 0x02 makes drawPrimitiveText size Q and R fonts from the requested point instead of
        // the hanFontSelect result.
        bugFixCourierCharSize = (0 != (0x02 & fBugFix));

        // Bit 2 (value 4) enables the configurable CODE128 code C switch count; 2 and 4 pass,
        // values below 2 become 2 and odd values drop by one, e.g. 7 becomes 6 and 3 becomes 2.
        if (1 == (1 & (fBugFix >>> 2))) {
            fBarCODE128CodeCSwitchCount = fProps.getProperty(getName(),
                    "Barcode.CODE128.CodeCSwitchCount", 4);
            switch (fBarCODE128CodeCSwitchCount) {
            case 2:
            case 4:
                break;
            default:
                if (2 > fBarCODE128CodeCSwitchCount) {
                    if (true == isDebugMode()) {
                        debugPrint(String
                                .format("Barcode.CODE128.CodeCSwitchCount=%d -> 2, by FailSafe.",
                                        fBarCODE128CodeCSwitchCount));
                    }
                    fBarCODE128CodeCSwitchCount = 2;
                }
                if (0 < (fBarCODE128CodeCSwitchCount % 2)) {
                    if (true == isDebugMode()) {
                        debugPrint(String
                                .format("Barcode.CODE128.CodeCSwitchCount=%d -> %d, by FailSafe.",
                                        fBarCODE128CodeCSwitchCount,
                                        fBarCODE128CodeCSwitchCount - 1));
                    }
                    --fBarCODE128CodeCSwitchCount;
                }
                break;
            }
        }
        // -1 means no substitution; otherwise the property is parsed as hex, e.g. "1F" gives 31,
        // and a parse failure leaves -1.
        fEuroCharCode = -1;
        String eurocodestr = fProps.getProperty("EuroCharCode", "");
        try {
            if (!eurocodestr.equals("")) {
                fEuroCharCode = Integer.parseInt(eurocodestr, 16);
            }
        } catch (Exception e) {
        }
    }

    public void quitPrinter() {

    }

    public void startJob() {
        fFeedAppliedFlag = false;
    }

    /**
     * With cutter mode 3 on any model but B_SX8R a discharge command is sent; otherwise a feed is
     * sent only for cutter mode 0 with FeedOnDocEnd on, so B_SX8R in mode 3 gets neither.
     */
    public void endJob() {
        if (fCutter == 3 && fPrinterSelect != B_SX8R) {
            fDriver.putDischargeCom();
        } else {
            if (fCutter == 0 && fFeedOnDocEnd) {
                fDriver.putFeedCom(fSensor, "0", fPrintMode, fPrintSpeed,
                        fRibbon, fPrinterSelect);
            }
        }
    }

    /**
     * Sends the driver's end command once per document.
     */
    public void endDocument() {
        fDriver.putEndCom();
    }

    /**
     * Captures the previous page size and orientation before reading the new form, since isYokoOut
     * depends on fPaperSize and fDirection, which are overwritten next.
     */
    protected void formSetup() {
        double prevWidth = fPageWidth;
        double prevLength = fPageLength;
        boolean prevYoko = isYokoOut();
        fDirection = fForm.getMainForm().getDir();
        fPaperSize = fForm.getMainForm().getSize();
        fPaperSizeMM = fForm.getPaperSize(fPaperSize, fDirection);
        fPageWidth = fPaperSizeMM.getWidth();
        fPageLength = fPaperSizeMM.getHeight();

        // The label pitch follows the paper dimension along the feed: width when isYokoOut, height
        // otherwise.
        if (isYokoOut()) {
            fLabelPitch = fPaperSizeMM.getWidth();
        } else {
            fLabelPitch = fPaperSizeMM.getHeight();
        }

        // Label size is resent when LabelPitchReal or the paper size changes, or every form when it
        // is -1.
        if (fLabelPitchReal != fLabelPitchRealSave || fLabelPitchReal == -1
                || fPageWidth != prevWidth || fPageLength != prevLength
                || isYokoOut() != prevYoko) {
            putLabelSize(false);
            fLabelPitchRealSave = fLabelPitchReal;
        }
        // Any change in front, back or cut adjustment resends all three through putLabelAdjust and
        // records them.
        if (fFrontFeedAdjust != fFrontFeedAdjustSave
                || fBackFeedAdjust != fBackFeedAdjustSave
                || fCutAdjust != fCutAdjustSave) {
            putLabelAdjust();
            fFrontFeedAdjustSave = fFrontFeedAdjust;
            fBackFeedAdjustSave = fBackFeedAdjust;
            fCutAdjustSave = fCutAdjust;
        }

        if (!fFeedAppliedFlag) {
            fFeedAppliedFlag = true;
            // The initial feed is sent only when the Feed property is 0, with "1" when a cutter
            // mode is set and "0" without one.
            if (fFeed == 0) {
                if (fCutter != 0) {
                    fDriver.putFeedCom(fSensor, "1", fPrintMode, fPrintSpeed,
                            fRibbon, fPrinterSelect);
                } else {
                    fDriver.putFeedCom(fSensor, "0", fPrintMode, fPrintSpeed,
                            fRibbon, fPrinterSelect);
                }
            }
        }

        // A print count above 1 turns on the deferred-cut logic in pageOutEnd; PatchNum restarts
        // from the full count on every form.
        PatchNumMax = fForm.getMainForm().getPrintCnt();
        if (PatchNumMax > 1) {
            PatchFlg = true;
        }
        PatchNum = PatchNumMax;
    }

    /**
     * Clears the printer image buffer before drawing and restarts text IDs, so the 200-command
     * limit is counted per page.
     */
    protected void pageOutStart() {
        super.pageOutStart();
        fDriver.putImageBufClearCom();
        fTextId = 0;
    }

    /**
     * Flushes buffered items only when fUseGraphic is not 1, then resets box, line and text
     * counters and publishes the page.
     */
    protected void pageOutEnd() {
        if (fUseGraphic != 1) {
            // Images are flushed when any queued bitmap exists or when the three command flags do
            // not sum to 3, as they do with all three set to 1.
            if (3 != (fDrawComBox + fDrawComLine + fDrawComText)
                    || 0 < imageCount) {
                drawBufImages(imageBuf);
            }
            // putBarcode assumes at least one entry, which this check ensures.
            if (0 < fBarCnt) {
                putBarcode();
                fBarCnt = 0;
            }
            if (fDrawComBox != 0) {
                drawBufBoxes(boxBuf);
            }
            if (fDrawComLine != 0) {
                drawBufLines(lineBuf);
            }
        }
        // New arrays drop references to the previous page's boxes and lines.
        boxBuf = new BoxDataAccess[99];
        fBoxCnt = 0;
        fBoxCntLast = 0;
        lineBuf = new LineDataAccess[99];
        fLineCnt = 0;
        fLineCntLast = 0;
        fTextCnt = 0;

        // Pads the copy count to four digits, e.g. 7 gives "00007" then "0007"; only the last four
        // digits are kept.
        String strcopy = new StringBuilder(4)
                .append("0000")
                .append(Integer.toString(fForm.getMainForm().getCopyCnt()))
                .toString();

        strcopy = strcopy.substring(strcopy.length() - 4);

        String cutCount;

        // A cut marked during this page is reserved until the deferred-cut logic below lets it
        // through.
        if (fCutFlag == 1) {
            fCutReserveFlag = true;
        }

        boolean b;

        // With a print count of 3 and a reserved cut, PatchNum goes 3 to 2, then 2 to 1 with no
        // cut, and the page seen at 1 cuts and restarts the count at 3.
        if (PatchFlg && PatchNum != 1 && fCutReserveFlag) {
            b = false;
            --PatchNum;
        } else if (PatchFlg && PatchNum == 1 && fCutReserveFlag) {
            b = true;
            PatchNum = PatchNumMax;
            fCutReserveFlag = false;
        } else {
            // Without a reservation a page cuts when a cut was marked or when fCutter is 2,
            // meaning every page.
            b = fCutFlag == 1 || fCutter == 2;
        }

        if (b) {
            cutCount = "001";
            fCutFlag = 0;
        } else {
            cutCount = "000";
        }

        // B_SX8R gets fixed cut, sensor, mode and ribbon values, so cut requests have no effect on
        // that model.
        if (fPrinterSelect == B_SX8R) {
            fDriver.putPublishCom(strcopy, "000", "0", "C", fPrintSpeed, "0", fTagRotation, fStatus);
        } else {
            fDriver.putPublishCom(strcopy, cutCount, fSensor, fPrintMode, fPrintSpeed, fRibbon, fTagRotation, fStatus);
        }

        ++fPageCnt;
    }

    /**
     * Marks a cut when either the command or its first argument equals the cut marker, ignoring
     * case, and cutter mode is 1; the command is then passed on unchanged to the superclass.
     */
    public int comout(String command, String args [])
    {

        if ((command.equalsIgnoreCase("/{SATOCUT}/")) && fCutter == 1) {
            fCutFlag = 1;
        }

        if (args != null) {
            if ((args[0].equalsIgnoreCase("/{SATOCUT}/")) && fCutter == 1) {
                fCutFlag = 1;
            }
        }

        return super.comout(command, args);
    }

    /**
     * Returns false for every text, line and box passed in.
     */
    protected boolean canRegister(TextDataAccess data) {
        return false;
    }

    protected boolean canRegister(LineDataAccess data) {
        return false;
    }

    protected boolean canRegister(BoxDataAccess data) {
        return false;
    }

    /**
     * Reports support for free-size paper, the case isFreeSize tests with paper size 8.
     */
    @Override
    boolean canPrintFreeSizePaper() {
        return true;
    }

    /**
     * Builds the pitch field from fLabelPitch, lets a valid LabelPitchReal override it, then sends
     * pitch, width and length in the order the orientation needs.
     */
    protected void putLabelSize(boolean b) {
        String s;

        // Only B_SX8T uses five digits, and only for lengths of 1000 or more.
        if (fLabelPitch >= 1000 && fPrinterSelect == B_SX8T) {
            s = fDriver.set5keta_mm(fLabelPitch);
        } else {
            s = fDriver.set4keta_mm(fLabelPitch);
        }

        // B_SX8T accepts LabelPitchReal from 100 to 17090, sending five-digit values as they are
        // and padding others to four, e.g. 850 gives "0850"; other models accept 1 to 9990.
        if (fPrinterSelect == B_SX8T) {
            if (fLabelPitchReal >= 100 && fLabelPitchReal <= 17090) {
                if (fLabelPitchReal >= 10000) {
                    s = Integer.toString(fLabelPitchReal);
                } else {
                    s = getkataStr(Integer.toString(fLabelPitchReal), 4);
                }
            }
        } else {
            if (fLabelPitchReal > 0 && fLabelPitchReal <= 9990) {
                s = getkataStr(Integer.toString(fLabelPitchReal), 4);
            }
        }

        // When isYokoOut holds, the page length goes second and the width third, the reverse of
        // the normal call, and only the width may take five digits.
        if( isYokoOut() ){
            String sW, sL;

            if (fPageWidth >= 1000 && fPrinterSelect == B_SX8T) {
                sW = fDriver.set5keta_mm(fPageWidth);
            } else {
                sW = fDriver.set4keta_mm(fPageWidth);
            }

            sL = fDriver.set4keta_mm(fPageLength);

            fDriver.putLabelCom(s, sL, sW);
        } else {
            String sW, sL;

            sW = fDriver.set4keta_mm(fPageWidth);

            if (fPageLength >= 1000 && fPrinterSelect == B_SX8T) {
                sL = fDriver.set5keta_mm(fPageLength);
            } else {
                sL = fDriver.set4keta_mm(fPageLength);
            }

            fDriver.putLabelCom(s, sW, sL);
        }

    }

    /**
     * Turns each adjustment into a sign and zero-padded magnitude: front and cut accept -500 to
     * 500, back accepts -99 to 99, and any value outside its range is sent as "+" with zero, e.g.
     * front -25 becomes "-" and "025".
     */
    protected void putLabelAdjust() {
        int ifAdjust;

        String strFifA;
        String strCutA;
        String strFbfA;
        int ifBadjust;
        int iCutA;

        String sign_fAdjust;
        String sign_cutAdjust;
        String sign_bAdjust;

        if (fFrontFeedAdjust < 0 && fFrontFeedAdjust >= -500) {
            sign_fAdjust = "-";
            ifAdjust = Math.abs(fFrontFeedAdjust);
        } else if (fFrontFeedAdjust >= 0 && fFrontFeedAdjust <= 500) {
            sign_fAdjust = "+";
            ifAdjust = fFrontFeedAdjust;
        } else {
            sign_fAdjust = "+";
            ifAdjust = 0;
        }
        strFifA = getkataStr(Integer.toString(ifAdjust), 3);

        if (fCutAdjust < 0 && fCutAdjust >= -500) {
            sign_cutAdjust = "-";
            iCutA = Math.abs(fCutAdjust);
        } else if (fCutAdjust >= 0 && fCutAdjust <= 500) {
            sign_cutAdjust = "+";
            iCutA = fCutAdjust;
        } else {
            sign_cutAdjust = "+";
            iCutA = 0;
        }
        strCutA = getkataStr(Integer.toString(iCutA), 3);

        if (fBackFeedAdjust < 0 && fBackFeedAdjust >= -99) {
            sign_bAdjust = "-";
            ifBadjust = Math.abs(fBackFeedAdjust);
        } else if (fBackFeedAdjust >= 0 && fBackFeedAdjust <= 99) {
            sign_bAdjust = "+";
            ifBadjust = fBackFeedAdjust;
        } else {
            sign_bAdjust = "+";
            ifBadjust = 0;
        }
        strFbfA = getkataStr(Integer.toString(ifBadjust), 2);

        // B_SX8R sends only the front adjustment, with cut and back fixed at zero.
        if (fPrinterSelect == B_SX8R) {
            fDriver.putFeedCom(sign_fAdjust, strFifA, "+", "000", "+", "00");
        }else{
            fDriver.putFeedCom(sign_fAdjust, strFifA, sign_cutAdjust,
                    strCutA, sign_bAdjust, strFbfA);
        }
    }

    /**
     * Left-pads with kata zeros and keeps the last kata characters, e.g. ("7", 3) gives "0007"
     * then "007"; a longer input keeps only its rightmost digits, e.g. ("1234", 3) gives "234".
     */
    private String getkataStr(String s, int kata) {
        String ans;

        String str = "";
        for (int i = 0; i < kata; i++) {
            str += "0";
        }
        str += s;
        ans = str.substring(str.length() - kata);
        return ans;
    }

    /**
     * Queues a box only when graphics mode is off and box commands are enabled; otherwise the call
     * does nothing here.
     */
    protected void drawBox(BoxDataAccess data) {
        if (fUseGraphic == 0) {
            if (fDrawComBox == 1) {
                boxBuf[fBoxCnt] = data;
                ++fBoxCnt;
            }
        }
    }

    /**
     * Draws only boxes added since the last flush, from fBoxCntLast to fBoxCnt, then moves the
     * mark so a repeat call sends nothing.
     */
    protected void drawBufBoxes(BoxDataAccess[] b) {
        if (fUseGraphic == 0) {

            int i = fBoxCntLast;
            while (i < fBoxCnt) {
                drawPrimitiveBox(b[i]);
                ++i;
            }

            fBoxCntLast = fBoxCnt;
        }
    }

    /**
     * Sends a box as a line command with flag 1, converting both corners for orientation and
     * sending the corner radius as the three-digit type field.
     */
    protected void drawPrimitiveBox(BoxDataAccess data) {
        int resolution = getResolution();

        int x0, y0, x1, y1, lineWidth, cornerRadius;

        x0 = data.getStartX(resolution);
        y0 = data.getStartY(resolution);
        x1 = data.getEndX(resolution);
        y1 = data.getEndY(resolution);
        lineWidth = data.getWidth(resolution);
        cornerRadius = data.getRadius(resolution);

        String startX, startY, endX, endY, linewidth, linetype;

        // Each corner is converted on its own, so with isYokoOut both corners swap axes and the
        // vertical axis is flipped against the page width.
        int outX0 = calcuOutX(x0, y0);
        int outY0 = calcuOutY(x0, y0);
        int outX1 = calcuOutX(x1, y1);
        int outY1 = calcuOutY(x1, y1);

        startX = fDriver.set4keta(outX0, resolution);
        startY = fDriver.set4or5keta(outY0, resolution, fPrinterSelect);
        endX = fDriver.set4keta(outX1, resolution);
        endY = fDriver.set4or5keta(outY1, resolution, fPrinterSelect);
        // The width is sent as one digit, so wider lines are capped at 9 dots.
        if (lineWidth > 9) {
            lineWidth = 9;
        }
        linewidth = Integer.toString(lineWidth);
        linetype = fDriver.set3keta(cornerRadius, resolution);

        fDriver.putLineCom(startX, startY, endX, endY, 1, linewidth, linetype);
    }

    /**
     * Queues a line under the same conditions as drawBox, using lineBuf and fLineCnt.
     */
    protected void drawLine(LineDataAccess data) {
        if (fUseGraphic == 0) {
            if (fDrawComLine == 1) {
                lineBuf[fLineCnt] = data;
                ++fLineCnt;
            }
        }
    }

    /**
     * Same incremental flush as drawBufBoxes, driven by fLineCntLast.
     */
    protected void drawBufLines(LineDataAccess[] l) {
        if (fUseGraphic == 0) {

            int i = fLineCntLast;
            while (i < fLineCnt) {
                drawPrimitiveLine(l[i]);
                ++i;
            }

            fLineCntLast = fLineCnt;
        }
    }

    /**
     * Sends a line with flag 0 and type "000", with coordinates converted like drawPrimitiveBox.
     */
    protected void drawPrimitiveLine(LineDataAccess data) {
        int resolution = getResolution();
        int x0, y0, x1, y1, lineWidth;

        x0 = data.getStartX(resolution);
        y0 = data.getStartY(resolution);
        x1 = data.getEndX(resolution);
        y1 = data.getEndY(resolution);

        int outX0 = calcuOutX(x0, y0);
        int outY0 = calcuOutY(x0, y0);
        int outX1 = calcuOutX(x1, y1);
        int outY1 = calcuOutY(x1, y1);
        lineWidth = data.getWidth(resolution);

        String startX, startY, endX, endY, linewidth, linetype;
        linetype = "000";

        startX = fDriver.set4keta(outX0, resolution);
        startY = fDriver.set4or5keta(outY0, resolution, fPrinterSelect);
        endX = fDriver.set4keta(outX1, resolution);
        endY = fDriver.set4or5keta(outY1, resolution, fPrinterSelect);

        if (lineWidth > 9) {
            lineWidth = 9;
        }
        linewidth = Integer.toString(lineWidth);

        fDriver.putLineCom(startX, startY, endX, endY, 0, linewidth, linetype);
    }

    /**
     * Queues the bitmap in a growable array: the first call allocates 10 slots and a full array
     * doubles, e.g. 10 to 20 to 40, copying existing entries; in graphics mode it draws at once
     * through the superclass.
     */
    protected void drawBitmap(BmpDataAccess data) {
        if (fUseGraphic == 0) {
            int tmpCount = imageCount;
            int tmpBufferSize = imageBufferSize;
            BmpDataAccess[] buf;
            if (1 > tmpBufferSize) {
                tmpBufferSize = 10;
                imageBuf = buf = new BmpDataAccess[tmpBufferSize];
            } else if (tmpCount == tmpBufferSize) {
                tmpBufferSize <<= 1;
                buf = new BmpDataAccess[tmpBufferSize];
                System.arraycopy(imageBuf, 0, buf, 0, tmpCount);
                imageBuf = buf;
            } else {
                buf = imageBuf;
            }
            buf[tmpCount] = data;
            imageBufferSize = tmpBufferSize;
            imageCount = tmpCount + 1;
        } else {
            super.drawBitmap(data);
        }
    }

    /**
     * Hands each queued bitmap to the superclass in order, clearing its slot, then resets the
     * count while keeping the array for reuse.
     */
    protected void drawBufImages(BmpDataAccess[] b) {
        if (fUseGraphic == 0) {
            int i;

            i = 0;
            int j = imageCount;
            while (i < j) {
                BmpDataAccess data = b[i];
                b[i] = null;
                super.drawBitmap(data);
                ++i;
            }
            imageCount = 0;
        }
    }

    /**
     * When isYokoOut holds, the bitmap is rotated and its top edge is moved up by the rotated
     * height, because calcuOutY gives the far edge of the original rectangle.
     */
    protected void drawBitmapImage(int x, int y, int w, int h, BitmapImage bmp) {
        int outX, outY;
        if (isYokoOut()) {
            bmp.rotateImage(1);
            outX = calcuOutX(x, y);
            outY = calcuOutY(x, y) - bmp.getHeight();
        } else {
            outX = calcuOutX(x, y);
            outY = calcuOutY(x, y);
        }

        super.drawBitmapImage(outX, outY, w, h, bmp);
    }

    /**
     * Sends the bitmap as a graphic command with the pixel width padded to four digits, the
     * resolution as four digits and the rows compressed by TopixCompression; nothing is sent when
     * fUseGraphic is 1.
     */
    protected void drawMonochromeImage2(int x, int y, int w, int h, int dataW, int dataH,
            int bits, int resolution, byte[] bmp)
    {
        String px = Integer.toString(dataW);
        px = new StringBuilder(4).append("0000").append(px).toString();
        px = px.substring(px.length() - 4);

        String dx = fDriver.set4keta(x, resolution);
        String dy = fDriver.set4or5keta(y, resolution, fPrinterSelect);

        if (fUseGraphic != 1) {
            String res = fDriver.setZeroSup(resolution, 4);

            byte[][] txt = TopixCompression(dataW, dataH, bmp);

            fDriver.putGraphicCom(dx, dy, px, res, "3", txt);
        }
    }

    @Override
    protected void drawMonochromeImage(int x, int y, int w, int h, int bits, int resolution, byte[] bmp) {
        // The drawn size is also used as the data size passed to drawMonochromeImage2.
        drawMonochromeImage2(x, y, w, h, w, h, bits, resolution, bmp);
    }

    // Each row is XORed with the previous row, then encoded with a three-level
    // bit index of its non-zero bytes.
    private byte[][] TopixCompression(int width, int height, byte[] bmp) {
        // Bytes per row round up, e.g. a width of 10 pixels needs 2 bytes, and bmp must hold
        // height times that many bytes.
        int rowBytes = width % 8 == 0 ? width / 8 : width / 8 + 1;
        byte[][] rows = new byte[height][rowBytes];
        int offset = 0;
        for (int row = 0; row < height; row++) {
            System.arraycopy(bmp, offset, rows[row], 0, rowBytes);
            offset += rowBytes;
        }

        // Row 0 is kept as is and each later row holds the XOR with the row above, left 0 where
        // the bytes match; height must be at least 1 for rows[0] to exist.
        byte[] prev = rows[0];
        byte[][] diff = new byte[height][rowBytes];
        diff[0] = rows[0];
        for (int row = 1; row < height; row++) {
            for (int col = 0; col < rowBytes; col++) {
                if (prev[col] != rows[row][col]) {
                    int before = prev[col] & 0xff;
                    int now = rows[row][col] & 0xff;
                    diff[row][col] = (byte) ((before ^ now) & 0xff);
                }
            }
            prev = rows[row];
        }

        // For each row, L3 has one bit per data byte, L2 one bit per L3 byte and L1 one bit per L2
        // byte, each bit set when the byte below is non-zero.
        byte[][] lines = new byte[height][];
        for (int row = 0; row < height; row++) {
            byte[] l3 = getL3(row, diff);
            byte[] l2 = getL2(row, l3);
            lines[row] = setLineData(row, rowBytes, getL1(row, l2), l2, l3, diff);
        }
        return lines;
    }

    /**
     * Packs one flag per data byte, most significant bit first, e.g. row bytes {0x00, 0x5A} give
     * the single flag byte 0x40.
     */
    private byte[] getL3(int row, byte[][] data) {
        int size = (data[row].length + 7) / 8;
        byte[] flags = new byte[size];
        int pos = 0;
        for (int k = 0; k < size; k++) {
            for (int bit = 0; bit < 8; bit++) {
                if (data[row][pos] != 0) {
                    flags[k] |= (byte) (1 << 7 - bit);
                }
                pos++;
                if (pos >= data[row].length) {
                    break;
                }
            }
        }
        return flags;
    }

    /**
     * Same packing over the L3 bytes; when the last group of eight is partial, the out-of-range
     * index ends that group.
     */
    private byte[] getL2(int row, byte[] src) {
        int size = (src.length + 7) / 8;
        byte[] flags = new byte[size];
        for (int k = 0; k < size; k++) {
            for (int bit = 0; bit < 8; bit++) {
                try {
                    if (src[bit + k * 8] != 0) {
                        flags[k] |= (byte) (1 << 7 - bit);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    break;
                }
            }
        }
        return flags;
    }

    /**
     * Same packing as getL2 applied to the L2 bytes.
     */
    private byte[] getL1(int row, byte[] src) {
        int size = (src.length + 7) / 8;
        byte[] flags = new byte[size];
        for (int k = 0; k < size; k++) {
            for (int bit = 0; bit < 8; bit++) {
                try {
                    if (src[bit + k * 8] != 0) {
                        flags[k] |= (byte) (1 << 7 - bit);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    break;
                }
            }
        }
        return flags;
    }

    /**
     * Writes each L1 byte, then for each set bit the L2 byte it selects, then the selected L3
     * bytes and data bytes in the same way; e.g. diff row {0x00, 0x5A} gives L3 {0x40}, L2 {0x80},
     * L1 {0x80} and output {0x80, 0x80, 0x40, 0x5A}.
     */
    private byte[] setLineData(int row, int rowBytes, byte[] l1, byte[] l2, byte[] l3, byte[][] data) {
        // The row is built in a fixed 512-byte work area and copied to an exact-length array at
        // the end.
        byte[] work = new byte[512];
        int len = 0;
        for (int a = 0; a < l1.length; a++) {
            work[len] = l1[a];
            len++;
            if (l1[a] != 0) {
                int[] bits1 = getBitFlgI(l1, a);
                for (int b1 = 0; b1 < bits1.length; b1++) {
                    work[len] = l2[bits1[b1]];
                    len++;
                    int[] bits2 = getBitFlgI(l2, bits1[b1]);
                    for (int b2 = 0; b2 < bits2.length; b2++) {
                        // L3 index is the L2 bit position plus the L1 bit position times 8, and
                        // the data index adds a further factor of 8 per level, hence 64 for the L1
                        // position.
                        work[len] = l3[bits2[b2] + bits1[b1] * 8];
                        len++;
                        int[] bits3 = getBitFlgI(l3, bits2[b2] + bits1[b1] * 8);
                        for (int b3 = 0; b3 < bits3.length; b3++) {
                            work[len] = data[row][bits3[b3] + bits2[b2] * 8 + bits1[b1] * 64];
                            len++;
                        }
                    }
                }
            }
        }
        byte[] result = new byte[len];
        for (int k = 0; k < len; k++) {
            result[k] = work[k];
        }
        return result;
    }

    // Returns the positions (0 = most significant) of the set bits of src[index],
    // or null when the byte is zero.
    private int[] getBitFlgI(byte[] src, int index) {
        int[] result = null;
        int[] work = new int[8];
        int count = 0;
        if (src[index] != 0) {
            for (int bit = 0; bit < 8; bit++) {
                if ((src[index] & (byte) (1 << 7 - bit)) != 0) {
                    work[count] = bit;
                    count++;
                }
            }
            result = new int[count];
            for (int k = 0; k < count; k++) {
                result[k] = work[k];
            }
        }
        return result;
    }

    /**
     * Chooses image or command output per barcode, draws the human-readable text itself when the
     * printer command will not, and otherwise queues the barcode for putBarcode.
     */
    protected void drawBarcode(final BarcodeDataAccess b) {
        final byte kind = (byte)(b.getKind());
        final boolean gs1DataBar = isGS1DataBar(kind);
        final boolean imageOut;
        // GS1 DataBar kinds use GS1DataBarImagePrint, kind 19 uses CustomerBarcodeImagePrint when
        // that is set to 0 or more, and every other kind uses BarcodeImagePrint; a value below 1
        // selects image output.
        if(true != gs1DataBar){
            if(19 == kind &&  -1 < fCustomerBarcodeImagePrint) {
                imageOut = 1 > fCustomerBarcodeImagePrint;
            }else {
                imageOut = 1 > fBarcodeImagePrint;
            }
        }else{
            imageOut = 1 > fGS1DataBarImagePrint;
        }
        if(imageOut) {
            super.drawBarcode(b);
        }
        // Text is drawn here for image output, GS1 DataBar and kind 19; other command-output
        // barcodes pass getHumanChar to the printer as the direction field instead.
        if(0 < b.getHumanChar()
            && ( imageOut || true == gs1DataBar || 19 == kind)) {
            DriverSoftFontManager sfm = getSoftFontManager();
            final short r = (short)fResolution;
            final TextDataAccess[] ad = b.getBarcodeText(fResolution);
            for (TextDataAccess t : ad) {
                // Each text is sized for the soft font, saved, drawn by both the soft font and the
                // variable-pitch path, then restored.
                sfm.setTextSize(t, r);
                t.save();
                drawSoftFont(t);
                drawVariablePitchText(t);
                t.restore();
            }
        }
        if(imageOut) {
            return;
        }
        // warnKind 1 means no data string and 2 means the 32-entry queue is full; both stay 0
        // outside debug mode, so such barcodes are dropped without a message.
        int warnKind = 0;
        if (32 > fBarCnt) {
            if (null != b.getDataString()) {
                // GS1 DataBar composites cannot be sent as commands, so they are drawn as images
                // instead, with the message only in debug mode.
                if(true == gs1DataBar
                    && 0 < b.getGS1DataBarAttribute().composite){
                    if(true == isDebugMode()){
                        warningPrint(String.format("Command output option can't be used for GS1DataBar composite in %s. It's changed to image output option." , pdl));
                    }
                    super.drawBarcode(b);
                    return;
                }
                fBarcodeBuffer[fBarCnt++] = b;
                return;
            }
            if (true == isDebugMode()) {
                warnKind = 1;
            }
        } else if (true == isDebugMode()) {
            warnKind = 2;
        }
        if(1 > warnKind){
            return;
        }

        String barcodeNameString;
        // Maps the kind number to a display name for the warning message.
        switch (b.getKind()) {
            case 10: {
                barcodeNameString = "NW7";
                break;
            }
            case 11: {
                barcodeNameString = "CODE39(without check-code)";
                break;
            }
            case 12: {
                barcodeNameString = "CODE39(within check-code)";
                break;
            }
            case 13: {
                barcodeNameString = "JAN-Standard(13)";
                break;
            }
            case 14: {
                barcodeNameString = "JAN-Shortened(8)";
                break;
            }
            case 15: {
                barcodeNameString = "ITF";
                break;
            }
            case 16: {
                barcodeNameString = "CODE128";
                break;
            }
            case 17: {
                barcodeNameString = "UPC-A";
                break;
            }
            case 18: {
                barcodeNameString = "UPC-E";
                break;
            }
            case 19: {
                barcodeNameString = "Postal-code";
                break;
            }
            case 20: {
                barcodeNameString = "CVS-Barcode";
                break;
            }
            case 21: {
                barcodeNameString = "JAN-Magazine(13)";
                break;
            }
            case 22: {
                barcodeNameString = "EAN128";
                break;
            }
            case 23: {
                barcodeNameString = "CODE93";
                break;
            }
            case 24: {
                barcodeNameString = "GS1 DataBar Omnidirectional";
                break;
            }
            case 25: {
                barcodeNameString = "GS1 DataBar Truncated";
                break;
            }
            case 26: {
                barcodeNameString = "GS1 DataBar Stacked";
                break;
            }
            case 27: {
                barcodeNameString = "GS1 DataBar Stacked Omnidirectional";
                break;
            }
            case 28: {
                barcodeNameString = "GS1 DataBar Limited";
                break;
            }
            case 29: {
                barcodeNameString = "GS1 DataBar Expanded";
                break;
            }
            case 30: {
                barcodeNameString = "GS1 DataBar Expanded Stacked";
                break;
            }
            default: {
                barcodeNameString = "(Unkown)";
            }
        }
        warningPrint(
            String.format(
                    (2 > warnKind
                    ? "Invalid %s data was detected in %s processing."
                    : "Detected Barcode processing exceeding allowable amount. %s data: '%s' is missing. Barcode classes are limited to a maximum of 32 outputs."),
                    barcodeNameString,
                    ((BasicPropBarcode)((BarcodeData)b).original).name
                    ));
        return;
    }

    /**
     * These deprecated methods are empty and final, so calls to them have no effect and subclasses
     * cannot override them.
     */
    @Deprecated
    protected final void drawBarcodesStart(){
    }

    @Deprecated
    protected final void drawBarcodesEnd(){
    }

    @Deprecated
    protected final void drawBarcodeTextsStart(){
    }

    @Deprecated
    protected final void drawBarcodeTextsEnd(){
    }

    @Deprecated
    protected final void drawBarcodeText(TextDataAccess t){
    }

    /**
     * GS1 DataBar kinds are 24 through 30, matching the names in the warning table of drawBarcode.
     */
    private boolean isGS1DataBar(final int kind){
        return 29 == kind || 30 == kind
            || 28 == kind
            || 24 == kind || 26 == kind || 27 == kind || 25 == kind;
    }

    /**
     * Sends every queued entry in queue order, clearing each slot, and uses its index as the
     * command number; the do-while needs at least one entry, and continue skips a failed barcode
     * and moves to the next index.
     */
    protected void putBarcode() {
        int index = 0;

        Object ref;
        // count is copied before the loop; pageOutEnd resets fBarCnt after the call.
        final Object buffer[] = fBarcodeBuffer;
        final byte count = fBarCnt;
        do {
            ref = buffer[index];
            buffer[index] = null;
            if( true == ref instanceof QRCodeDataAccess){
                putQR_Code( (QRCodeDataAccess)ref , fDriver.setZeroSup(index, 2));
            }else if( true == ref instanceof PDF417DataAccess)
            {
                putPDF417_Code( (PDF417DataAccess)ref , fDriver.setZeroSup(index, 2));
            }else if( true == ref instanceof MaxiCodeDataAccess ){
                putMaxi_Code( (MaxiCodeDataAccess)ref , index);
            }else {
                BarcodeDataAccess bd = (BarcodeDataAccess) ref;

                String rotation, posX, posY, height;

                String narrow_bar, narrow_space, wide_bar, wide_space, identifier, character_space;
                String bar_code_kind, check_code, barcode, rotate_boarder, under_mark, margin_mode;

                int r = bd.getHeight(fResolution);
                int x = bd.getPosX(fResolution);
                if (0 > x)
                    x = 0;
                int y = bd.getPosY(fResolution);
                if (0 > y)
                    y = 0;

                narrow_bar = "";

                // The bit-2 flag also selects the constructor that carries the CODE128 code C
                // switch count.
                LabelBarcodeData bc = ((1 == (1 & (fBugFix >>> 2)))
                        ? new LabelBarcodeData(fBugFix, fBarCODE128CodeCSwitchCount)
                        : new LabelBarcodeData(fBugFix));
                // Order is narrow bar, wide bar, narrow space, wide space and character space,
                // taken from the H_ properties.
                int brWidArray[] = new int [ 5 ];
                brWidArray [ 0 ] = Integer.parseInt(fH_HosoBar_W);
                brWidArray [ 1 ] = Integer.parseInt(fH_FutoBar_W);
                brWidArray [ 2 ] = Integer.parseInt(fH_HosoSp_W);
                brWidArray [ 3 ] = Integer.parseInt(fH_FutoSP_W);
                brWidArray [ 4 ] = Integer.parseInt(fH_Chara_SPW);

                int wid = bc.getBarWid(bd, fResolution, brWidArray, 1, 99);
                // A computed width of 0 on kinds 13, 14, 16, 20 and 22 falls back to
                // BarcodeModuleWidth; GS1 DataBar and kind 19 leave narrow_bar empty, and GS1 sets
                // it later from the module width.
                if(0 == wid
                        && (16 == bd.getKind()
                         || 13 == bd.getKind()
                         || 14 == bd.getKind()
                         || 22 == bd.getKind()
                         || 20 == bd.getKind()
                         )){
                    narrow_bar = fBarcodeModuleWidth;
                }else if(!isGS1DataBar(bd.getKind()) && bd.getKind() != 19){
                    narrow_bar = fDriver.setZeroSup(bc.getNarrowBar(), 2);
                }

                narrow_space = fDriver.setZeroSup(bc.getNarrowSpace(), 2);
                wide_bar = fDriver.setZeroSup(bc.getWideBar(), 2);
                wide_space = fDriver.setZeroSup(bc.getWideSpace(), 2);
                character_space = fDriver.setZeroSup(bc.getCharSpace(), 2);

                int outX, outY, outR;

                // For direction 1 the barcode is built once to learn its size; a rotation of 3
                // reported by getRoll gives output rotation 1 and moves x by the height, otherwise
                // rotation 3 moves y by the width.
                if (bd.getDir() == 1) {
                    int f;
                    try {
                        f = bc.barcodeKindChack(bd);
                    } catch (Exception ex) {
                        continue;
                    }

                    // Module width for kinds 13, 14, 16, 20 and 22 comes from the property or the
                    // narrow bar and is clamped to 1 through 15; other kinds use 1.
                    int mW = 1;
                    if(16 == f || 20 == f
                            || 22 == f
                            || 13 == f || 14 == f
                            ){
                        if (wid == 0) {
                            mW = Integer.parseInt(fBarcodeModuleWidth);
                        } else {
                            mW = bc.getNarrowBar();
                        }
                        if (mW < 1) {
                            mW = 1;
                        } else if (mW > 15) {
                            mW = 15;
                        }
                    }

                    try {
                        bc.getBarcode(bd, fResolution, mW, fnNumberSystem, 2);
                    } catch (Exception ex) {
                        continue;
                    }

                    if (bc.getRoll() == 3) {
                        outR = 1;
                        x = x + bc.getHight();
                    } else {
                        outR = 3;
                        y = y + bc.getWidth();
                    }
                } else {
                    outR = 0;
                }

                // Rotation and position are converted after the direction offsets so the offsets
                // apply in page coordinates.
                outR = calcuOutRotation(outR);
                outX = calcuOutX(x, y);
                outY = calcuOutY(x, y);

                rotation = Integer.toString(outR);
                posX = fDriver.set4keta(outX, fResolution);
                posY = fDriver.set4or5keta(outY, fResolution, fPrinterSelect);
                height = fDriver.set4keta(r, fResolution);
                String cmode, direction;
                // Command number is the queue index in two digits, e.g. index 3 gives "03".
                cmode = String.format("%02d" , index) ;

                Barcode barcodeObject;
                // A barcode that cannot be built is reported, with its error code when it is a
                // VfrException, and skipped.
                try {
                    barcodeObject = bd.getBarcode(fResolution, 1);
                } catch (Exception ex2) {
                    if (ex2 instanceof VfrException) {
                        warningPrint(
                            ((VfrException)ex2).getErrorCode(),
                            ex2.getMessage()
                        );
                    }
                    warningPrint(ex2);
                    continue;
                }

                String s = barcodeObject.getString();
                // Start and stop indicator derived from '*' at either end of the built string,
                // used by the CODE39 command.
                check_code = checkSEChar(s);
                under_mark = "1";
                margin_mode = "+0000000000";
                direction = Integer.toString(bd.getHumanChar());
                rotate_boarder = "00";
                identifier = "000";

                byte[] t = bd.getString();
                String barcodeHumanReadableString = "";

                // Kinds 11 and 12 go to the CODE39 branch at the end; every other kind is matched
                // below, and kinds not listed send nothing.
                if (11 != bd.getKind() && 12 != bd.getKind()) {
                    if (16 == bd.getKind()) {
                        // B_Kind2 "9" sends the raw bytes and "A" sends the converted CODE128
                        // string; any other value sends no command for kind 16.
                        if (fBarKind2.equals("9")) {
                            fDriver.putBarcodeFormatModule(cmode, posX, posY,
                                fBarKind2, "3",
                                narrow_bar, rotation, height,
                                margin_mode, identifier, direction,
                                rotate_boarder, t, barcodeHumanReadableString);
                        } else if (fBarKind2.equals("A")) {
                            fDriver.putBarcodeFormatModule(cmode, posX, posY,
                                fBarKind2, "3",
                                narrow_bar, rotation, height,
                                margin_mode, identifier, direction,
                                rotate_boarder,
                                (1 == (1 & (fBugFix >>> 2))
                                    ? LabelBarcodeData.getCD128StringsN(
                                        LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters.TECB474,
                                        bd, bd.getKind(),
                                        fBarCODE128CodeCSwitchCount,
                                        null)
                                    : fDriver.getCD128Strings2(bd, bd.getKind())),
                                barcodeHumanReadableString);
                        }
                    } else if (15 == bd.getKind()) {
                        // ITF is sent with type "2" and character space "00".
                        fDriver.putBarcodeFormatCom(cmode, posX, posY,
                            "2" , under_mark,
                            narrow_bar , narrow_space, wide_bar, wide_space, "00",
                            rotation , height, margin_mode,
                            direction , rotate_boarder , "", t, barcodeHumanReadableString);
                    } else if (10 == bd.getKind()) {
                        // NW7 is sent with type "4" and a start/stop indicator from
                        // checkSECharNW7.
                        String nw7_st = checkSECharNW7(s);
                        fDriver.putBarcodeFormatCom(cmode, posX, posY,
                            "4", under_mark ,
                            narrow_bar, narrow_space, wide_bar, wide_space, character_space,
                            rotation, height, margin_mode,
                            direction, rotate_boarder, nw7_st, t, barcodeHumanReadableString);
                    } else if (13 == bd.getKind() || 14 == bd.getKind()) {
                        // getJanUpcBarType also fills fBarSt with the digits to send; an empty
                        // type means the length was not accepted and nothing is sent.
                        if (13 == bd.getKind()) {
                            bar_code_kind = getJanUpcBarType(13, bd);
                        } else {
                            bar_code_kind = getJanUpcBarType(8, bd);
                        }
                        if (!bar_code_kind.equals("")) {

                            fDriver.putBarcodeFormatModule(cmode, posX, posY,
                                bar_code_kind, under_mark,
                                narrow_bar, rotation , height, margin_mode ,
                                identifier , direction ,
                                rotate_boarder , fBarSt, barcodeHumanReadableString);
                        }
                    } else if (20 == bd.getKind() || 22 == bd.getKind()) {
                        // Kinds 20 and 22 are sent with the same CODE128 command and conversion as
                        // B_Kind2 "A".
                        fDriver.putBarcodeFormatModule(cmode, posX, posY,
                            "A" , "3" ,
                            narrow_bar, rotation , height, margin_mode, identifier,
                            direction, rotate_boarder, (1 == (1 & (fBugFix >>> 2))
                            ? LabelBarcodeData.getCD128StringsN(
                                LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters.TECB474,
                                bd, bd.getKind(),
                                fBarCODE128CodeCSwitchCount,
                                null)
                            : fDriver.getCD128Strings2(bd, bd.getKind())),
                                barcodeHumanReadableString);
                    }else if(isGS1DataBar(bd.getKind())){
                        // Module height is sent in tenths and clamped to 0 through 1000, e.g. 12.5
                        // gives 125 and "0125"; module width in dots is clamped to 1 through 15.
                        int hi = (int)(bd.getGS1DataBarAttribute().moduleHeight * 10);
                        height = fDriver.setZeroSup(Math.max(0, Math.min(1000, hi)), 4);
                        narrow_bar = Integer.toString(super.mmToDpi(bd.getGS1DataBarAttribute().moduleWidth));
                        narrow_bar = fDriver.setZeroSup(Math.max(1, Math.min(15, Integer.parseInt(narrow_bar))), 2);
                        // A null version means the kind has no command form; a warning is printed
                        // and nothing is sent.
                        bar_code_kind = fDriver.getRSSVersion(bd.getKind());
                        if(null == bar_code_kind){
                            warningPrint(-73, "unsupported barcode kind for command output option:"+String.valueOf(bd.getKind()));
                        }else{
                            String aiMarker =  fGS1DataBarCharSeparator + fGS1DataBarAIMarkerStart + fGS1DataBarAIMarkerEnd;
                            // GTINCDCheck 1 and Expanded.GTINCDCheck 0 each turn on the exclusion
                            // flag, so the two properties use opposite values for the same effect.
                            boolean exceptGTINCheckDigit = 1 == fGS1DataBarGTINCDCheck;
                            boolean exceptExpandedGTINCheckDigit = 0 == fGS1DataBarExpandedGTINCDCheck;
                            final String rss = fDriver.getRSSStrings(bd, bd.getKind(),fResolution ,aiMarker ,exceptGTINCheckDigit ,exceptExpandedGTINCheckDigit);
                            barcode = ("#".equals(fGS1DataBarFNC1)
                                ? rss
                                : rss.replace(fGS1DataBarFNC1, "#")
                            );
                            fDriver.putBarcodeFormatModuleRSS(cmode, posX, posY,
                                "b", bar_code_kind ,
                                narrow_bar,
                                rotation , height, margin_mode,
                                rotate_boarder, barcode, barcodeHumanReadableString);
                        }
                    } else if (19 == bd.getKind()) {
                        // Postal data is set up here only for direction other than 1, since the
                        // direction 1 path already built the barcode; invalid data is warned about
                        // and skipped.
                        if(bd.getDir()!= 1)bc.setPostCodeData(bd, fResolution);
                        barcode = s;
                        if(!this.postalDataIsValid(barcode)){
                            this.warningPrint(-73,"invalid Customer Barcode data: " + barcode);
                            continue;
                        }
                        barcode = this.deleteHeyphnFrom(barcode);
                        int narrowBar = bc.getNarrowBar();
                        // Height is converted from dots to the unit Dot2mm returns before sending.
                        int heightMm = (int)fDriver.Dot2mm(bc.getHight(), fResolution);
                        fDriver.putPostCodeFormatCom(index, posX, posY,
                            narrowBar, rotation ,
                            heightMm , barcode );
                    }
                } else {
                    // With CheckDigit 1, kind 12 uses marker "3" and kind 11 keeps "1"; check_code
                    // supplies the start and stop indicator.
                    if (1 == fCheckDigit && 12 == bd.getKind()) {
                        under_mark = "3";
                    } else if (fCheckDigit == 1) {
                        under_mark = "1";
                    }
                    fDriver.putBarcodeFormatCom(cmode, posX, posY,
                        "3", under_mark,
                        narrow_bar, narrow_space, wide_bar, wide_space, character_space,
                        rotation, height, margin_mode,
                        direction, rotate_boarder, check_code, t, barcodeHumanReadableString);
                }
            }
        } while (count > ++index);
    }

    /**
     * Copies characters, skipping '-', until 7 are kept, then appends the rest unchanged, e.g.
     * "123-4567-AB" gives "1234567-AB"; callers must first pass postalDataIsValid so 7 non-hyphen
     * characters exist.
     */
    private String deleteHeyphnFrom(final String src){
        final int B474_POSTCODE_KETA_NUM = 7;
        final StringBuilder sb = new StringBuilder(B474_POSTCODE_KETA_NUM);
        int i = 0;
        while(B474_POSTCODE_KETA_NUM > sb.length()){
            final char c = src.charAt(i);
            if('-' != c){
                sb.append(c);
            }
            i++;
        }
        return (i == src.length()
                ?     sb.toString()
                : sb.toString() + src.substring(i)
        );
    }

    /**
     * With hyphens removed, the first 7 characters must be digits and any rest digits or
     * upper-case letters, e.g. "123-4567" passes and "12345" fails; null fails.
     */
    private boolean postalDataIsValid(final String span){
        if(null == span){
            return false;
        }
        final int B474_POSTCODE_KETA_NUM = 7;
        final String trimNum = span.replace("-", "");
        if(trimNum.length() < B474_POSTCODE_KETA_NUM){
            return false;
        }
        return trimNum.substring(0, B474_POSTCODE_KETA_NUM).matches("[0-9]+")
                && trimNum.substring(B474_POSTCODE_KETA_NUM).matches("[0-9A-Z]*");
    }

    /**
     * For m 13, lengths 7 or 8 give type "0", 10 or 11 give "K" with the number system prefixed to
     * 10 digits, 6 gives "6", 12 gives "5", and over 13 is cut to 13 with "5"; for other m,
     * lengths 6 and 7 give "6" and "0", and over 13 is cut to 8 with "0".
     */
    protected String getJanUpcBarType(int m, BarcodeDataAccess bd) {
        String type;
        String str;
        str = bd.getStringObject();
        int len = str.length();
        type = "";
        // Cleared on each call so a rejected length sends no digits from an earlier barcode.
        fBarSt = "";
        if (m == 13) {
            if(len == 7 || len == 8){
                type = "0";
                fBarSt = ((len == 7)? setJanChackDejitto(str) : str);
            }else if(len == 10 || len == 11){
                type = "K";
                fBarSt = ((len == 10)? Integer.toString(fnNumberSystem) + str : str);
                fBarSt = setJanChackDejitto(fBarSt);
            }else if(len == 6){
                type = "6";
                fBarSt = setJanChackDejitto(str);
            }
            else if(len == 12){
                type = "5";
                fBarSt = setJanChackDejitto(str);
            }else if (len > 13){
                fBarSt = str.substring(0, 13);
                type = "5";
            }
        } else if (len != 12 && len != 13 && len != 10 && len != 11) {
            if(len == 6){
                type = "6";
                fBarSt = setJanChackDejitto(str);
            }else if(len == 7){
                type = "0";
                fBarSt = setJanChackDejitto(str);
            }else if (len > 8){
                fBarSt = str.substring(0, 8);
                type = "0";
            }
        }
        return type;
    }

    /**
     * Weights digits 3 and 1 alternately from the right, so the last digit always weighs 3, and
     * appends (10 - sum mod 10) mod 10, e.g. "123456789012" sums to 92 and gains "8", and
     * "1234567" sums to 60 and gains "0".
     */
    private String setJanChackDejitto(String code) {

        String ans;

        int total = 0;

        int len = code.length();
        int i;
        int n = 1;

        // For odd lengths the counter starts at 2, which gives the first digit weight 3 and keeps
        // the last digit at weight 3.
        if (len % 2 == 1) {
            i = 2;
            len++;
        } else {
            i = 1;
        }

        while (i <= len) {
            if (i % 2 == 1) {
                total += Integer.parseInt(code.substring(n - 1, n));
            } else {
                total += (Integer.parseInt(code.substring(n - 1, n)) * 3);
            }
            i++;
            n++;
        }

        int check_digit = total % 10;

        if (check_digit != 0) {
            ans = code + Integer.toString(10 - check_digit);
        } else {
            ans = code + "0";
        }

        return ans;
    }

    /**
     * Returns "T" for a leading '*', "P" for a trailing one only, "" for both and "N" for neither.
     */
    private String checkSEChar(String str) {
        String ans = "N";

        if (str.charAt(0) == '*') {
            ans = "T";
        }
        if (str.charAt(str.length() - 1) == '*') {
            if (ans == "T") {
                ans = "";
            } else {
                ans = "P";
            }
        }
        return ans;
    }

    /**
     * Same rule as checkSEChar with A to D in either case as the start and stop characters; an
     * empty string gives "".
     */
    private String checkSECharNW7(String str) {
        String ans;
        boolean front, back;

        front = back = false;
        try {
            char c, d;
            c = str.charAt(0);
            d = str.charAt(str.length() - 1);
            if (c == 'a' || c == 'b' || c == 'c' || c == 'd' || c == 'A' || c == 'B' || c == 'C' || c == 'D') {
                front = true;
            }
            if (d == 'a' || d == 'b' || d == 'c' || d == 'd' || d == 'A' || d == 'B' || d == 'C' || d == 'D') {
                back = true;
            }

            ans = "N";
            if (front) {
                ans = "T";
            }
            if (back) {
                if (ans == "T") {
                    ans = "";
                } else {
                    ans = "P";
                }
            }
        } catch (Exception e) {
            ans = "";
        }

        return ans;
    }

    /**
     * With DrawComTwoDimensions above 0 the QR code is queued for putBarcode; once 32 entries are
     * queued it is dropped, with a message only in debug mode.
     */
    protected void drawQRCode(QRCodeDataAccess bd) {
        if(0 < fDrawComTwoDimensions){

            if (32 > fBarCnt) {

                fBarcodeBuffer[fBarCnt++] = bd;

            }else if(true == isDebugMode()){

                warningPrint(
                    String.format(
                        "Detected Barcode processing exceeding allowable amount. " +
                        "QRCode data: '%s' is missing. Barcode classes are " +
                        "limited to a maximum of 32 outputs." ,
                        ((BasicPropQRCode)((QRCodeData)bd).original).name
                    )
                );

            }

        }else{

            super.drawQRCode(bd);

        }
    }

    /**
     * Counts the bytes to escape, then builds an exact-size copy: each control byte except 0x7f
     * becomes '>' plus the byte plus 0x40, e.g. 0x0D becomes '>' 'M', and '>' becomes '>' '0';
     * input needing no escape is returned as is.
     */
    private byte[] controlCodeMake(byte[] buffer) {
        byte[] line;
        int loop;
        int count = 0;

        loop = 0;
        while (loop < buffer.length) {
            if (SingleByteCharacter.isISOControl(buffer[loop]) && buffer[loop] != 0x7f) {
                count++;
            } else if (buffer[loop] == '>') {
                count++;
            }
            loop++;
        }
        if (count > 0) {
            line = new byte[buffer.length + count];

            int cnt = 0;
            loop = 0;
            while (loop < buffer.length) {
                if (SingleByteCharacter.isISOControl(buffer[loop]) && buffer[loop] != 0x7f) {
                    line[cnt++] = '>';
                    line[cnt++] = (byte) ((buffer[loop] & 0xFF) + 0x40);
                } else if (buffer[loop] == '>') {
                    line[cnt++] = '>';
                    line[cnt++] = '0';
                } else {
                    line[cnt++] = buffer[loop];
                }
                loop++;
            }
            return line;
        }

        return buffer;
    }

    /**
     * Encodes the data, escapes it and sends a QR command; data that cannot be encoded or is empty
     * sends nothing.
     */
    protected void putQR_Code(QRCodeDataAccess data, String cmode) {
        String typeCode = "T";
        String errLevelCode;
        String modeCode = "A";
        String shapeCode;
        String dataLenCode;

        byte[] buffer = null;
        try {
            buffer = data.getDataString().getBytes(getEncoding());
        } catch (Exception e) {
        }
        if (buffer != null && buffer.length != 0) {
            buffer = controlCodeMake(buffer);

            int resolution = getResolution();

            String posX, posY, rotate, cellWidth;
            int x, y, w;

            // Error levels 0 to 3 map to L, M, Q and H, and any other value to L.
            switch (data.getErrLevel()) {

                case 0:
                    errLevelCode = "L";
                    break;
                case 1:
                    errLevelCode = "M";
                    break;
                case 2:
                    errLevelCode = "Q";
                    break;
                case 3:
                    errLevelCode = "H";
                    break;
                default:
                    errLevelCode = "L";
            }

            int roll = data.getRotate();

            String model = Integer.toString(data.getModelNum());
            shapeCode = "M" + model;

            dataLenCode = "";
            w = data.getWidth(resolution);
            int len = 0, cellWidthI = 0;
            // Cell count is the symbol width less adjustment divided by the cell width, clamped to
            // 1 through 52; if a getter throws, a warning is printed and the count becomes 1.
            try {
                int cellAdjust = data.getCellAdjust(resolution);
                cellWidthI = data.getCellWidth(resolution);
                len = (w - cellAdjust) / cellWidthI;
            } catch (Exception e) {
                warningPrint("QRCode : " + e.toString());
            }
            if (len < 1) {
                len = 1;
            } else if (len > 52) {
                len = 52;
            }
            cellWidth = fDriver.setZeroSup(len, 2);

            x = y = 0;
            // Rotations move the anchor by the symbol size, e.g. 21 cells of 4 dots put rotation 2
            // at 84 dots right and 84 down from the stored position.
            if (roll == 0) {
                x = y = 0;
            } else if (roll == 1) {
                x = len * cellWidthI;
                y = 0;
            } else if (roll == 2) {
                x = len * cellWidthI;
                y = len * cellWidthI;
            } else if (roll == 3) {
                x = 0;
                y = len * cellWidthI;
            }
            int baseX = data.getPosX(resolution);
            if (baseX < 0)
                baseX = 0;
            int baseY = data.getPosY(resolution);
            if (baseY < 0)
                baseY = 0;
            x += baseX;
            y += baseY;

            int outX = calcuOutX(x, y);
            int outY = calcuOutY(x, y);
            roll = calcuOutRotation(roll);

            rotate = Integer.toString(roll);
            posX = fDriver.set4keta(outX, resolution);
            posY = fDriver.set4or5keta(outY, resolution, fPrinterSelect);

            fDriver.putQRBarcodeFormatCom(cmode, posX, posY, typeCode, errLevelCode, cellWidth, modeCode, rotate,
                    shapeCode, dataLenCode, buffer);
        }
    }

    /**
     * With PDF417ImagePrint above 0 the code is queued for putBarcode; empty data and a full queue
     * are reported in debug mode, while a failure reading the data is logged in debug mode and
     * otherwise thrown as UnsupportedOperationException.
     */
    protected void drawPDF417Code(PDF417DataAccess bd) {
        if(0 < fPDF417ImagePrint){
            Exception e = null;
            int c = 0;
            if (32 > fBarCnt) {
                try {
                    if( 0 < bd.getDataString().length()){
                        fBarcodeBuffer[fBarCnt++] = bd;
                        return;
                    } else {
                        c = 1;
                    }
                } catch (Exception ee) {
                    e = ee;
                }
            }else{
                c = 2;
            }
            if(true == isDebugMode()){
                switch(c){
                case 2:
                    warningPrint(
                        String.format(
                            "Detected Barcode processing exceeding allowable amount. " +
                            "PDF417 data: '%s' is missing. Barcode classes are " +
                            "limited to a maximum of 32 outputs." ,
                            ((BasicPropQRCode)((PDF417Data)bd).original).name
                        )
                    );
                    break;
                case 1:
                    warningPrint(
                        String.format(
                            "Invalid PDF417 data was detected in %s processing." ,
                            ((BasicPropQRCode)((PDF417Data)bd).original).name
                        )
                    );
                    break;
                case 0:
                    debugPrint(e);
                    break;
                }
            }else if(1 > c){
                throw new UnsupportedOperationException(e);
            }
        }else{
            super.drawPDF417Code(bd);
        }
    }

    /**
     * Sends a PDF417 command with error level, module width, codeword and line height as
     * zero-padded fields, using rotation 0 before orientation conversion; data that cannot be
     * encoded or is empty sends nothing.
     */
    protected void putPDF417_Code(PDF417DataAccess data, String cmode) {
        byte[] buffer = null;
        try {
            buffer = data.getDataString().getBytes(getEncoding());
        } catch (Exception e) {
        }
        if (buffer != null && buffer.length != 0) {
            buffer = controlCodeMake(buffer);

            int resolution = getResolution();

            String typeCode = "P";
            int x, y;
            x = data.getPosX(resolution);
            if (0 > x)
                x = 0;
            y = data.getPosY(resolution);
            if (0 > y)
                y = 0;

            String errLevelCode = fDriver.setZeroSup(data.getErrLevel(), 2);
            String moduleWidth = fDriver.setZeroSup(fPDF417ModuleWidth, 2);
            String codeword = fDriver.setZeroSup(fPDF417Codeword, 2);
            String lineHeight = fDriver.setZeroSup(fPDF417LineHight, 4);
            String rotate, posX, posY;

            data.getRotate();
            int roll = 0;

            int outX = calcuOutX(x, y);
            int outY = calcuOutY(x, y);
            roll = calcuOutRotation(roll);

            rotate = Integer.toString(roll);
            posX = fDriver.set4keta(outX, resolution);
            posY = fDriver.set4or5keta(outY, resolution, fPrinterSelect);

            fDriver.putPDF417BarcodeFormatCom(cmode, posX, posY, typeCode, errLevelCode, moduleWidth, codeword, rotate,
                    lineHeight, buffer);
        }
    }

    /**
     * Handles MaxiCode like drawPDF417Code, but MaxiImagePrint defaults to 0, so the superclass
     * draws MaxiCode unless the property is set above 0.
     */
    protected void drawMaxiCode(MaxiCodeDataAccess bd) {
        if (0 < fMaxiImagePrint) {

            Exception e = null;
            int c = 0;

            if (32 > fBarCnt) {
                try {
                    if (0 < bd.getDataString().length()) {
                        fBarcodeBuffer[fBarCnt++] = bd;
                        return;
                    } else {
                        c = 1;
                    }
                } catch (Exception ee) {
                    e = ee;
                }
            } else {
                c = 2;
            }
            if (true == isDebugMode()) {
                switch(c){
                case 2:
                    warningPrint(
                        String.format(
                            "Detected Barcode processing exceeding allowable amount. " +
                            "MaxiCode data: '%s' is missing. Barcode classes are " +
                            "limited to a maximum of 32 outputs." ,
                            ((BasicPropQRCode)((MaxiCodeData)bd).original).name
                        )
                    );
                    break;
                case 1:
                    warningPrint(
                        String.format(
                            "Invalid MaxiCode data was detected in %s processing." ,
                            ((BasicPropQRCode)((MaxiCodeData)bd).original).name
                        )
                    );
                    break;
                case 0:
                    debugPrint(e);
                    break;
                }
            } else if (1 > c) {
                throw new UnsupportedOperationException(e);
            }

            return;
        } else {
            super.drawMaxiCode(bd);
        }
    }

    /**
     * Sends a MaxiCode command; mode 5 is sent as 4, modes 2 and 3 add postal code, service class
     * and country code, modes 4 and 6 send data only, and any other mode throws AssertionError.
     */
    protected void putMaxi_Code(final MaxiCodeDataAccess b, int cmode){
        MaxiCodeData bd = (MaxiCodeData)b;
        int mode;
        try{
            mode = bd.getMode();
            if(mode == 5){
                mode = 4;
            }

        }catch(IllegalStateException e){
            warningPrint(-73, e.getMessage());
            return;
        }
        byte[] buffer = (byte[])null;
        try {
            buffer = bd.getDataString().getBytes(getEncoding());
            buffer = controlCodeMake(buffer);
        }catch(Exception ignored){}
        if (null != buffer && 0 != buffer.length) {
            int i, j;
            int resolution = getResolution();
            // Positions are converted with Dot2mm and truncated; when isYokoOut holds they swap
            // and j becomes fPageWidth times 10, less 254, less the original i.
            i = (int)(fDriver.Dot2mm(bd.getPosX(resolution) , resolution));
            j = (int)(fDriver.Dot2mm(bd.getPosY(resolution) , resolution));
            if(isYokoOut()){
                int origX = i;
                i = j;
                j = ((int)(fPageWidth*10))-254-origX;
            }
            if(2 == mode || 3 == mode) {
                String pcode = bd.getPostalCode();
                String serClass = bd.getServiceClass();
                String cntryCode = bd.getCountryCode();
                fDriver.putMaxiCodeCom(cmode, i, j, mode, buffer, pcode, serClass, cntryCode);
            }else if(4 == mode || 6 == mode) {
                fDriver.putMaxiCodeCom(cmode, i, j, mode, buffer);
            }else {
                throw new AssertionError("invalid Maxicode mode for TEC:" + mode);
            }
            return;
        }else{
            warningPrint(-73, "Maxicode has no data.");
        }
    }

    /**
     * Uses fixed pitch only when the text asks for pitch type 1 and isFixedPitchTextApplicable
     * allows it.
     */
    protected void drawText(TextDataAccess data) {
        boolean fixedPitch = (data.getPitchType() == 1)? true : false;
        if (fixedPitch && isFixedPitchTextApplicable(data)) {
            drawFixedPitchText(data);
        } else {
            drawVariablePitchText(data);
        }
    }

    /**
     * Only direction 0 with roll 0 can be sent as one fixed-pitch command.
     */
    protected boolean isFixedPitchTextApplicable(TextDataAccess data) {
        if ((data.getDir() == 0 && data.getRoll() == 0)) {
            return true;
        }

        return false;
    }

    /**
     * Once 200 text IDs are used on a page, further text is dropped and the one-time warning is
     * printed.
     */
    protected void drawFixedPitchText(TextDataAccess data) {

        if(200 <= fTextId){

            outputTextIdOverWarning();

        }else{

            drawPrimitiveText(data);
        }
    }

    private void outputTextIdOverWarning(){
        if(false == textIdOverWarningFlag){
            warningPrint(
                    "Text ID over warning! Please use \"fixed pitch\".");
            textIdOverWarningFlag = true;
        }
    }

    /**
     * Sends the whole string as one text command, choosing a font from the point size and scaling
     * width and height in tenths; if the bytes cannot be read, the global return code is set to
     * -4971 and nothing is sent.
     */
    protected void drawPrimitiveText(TextDataAccess data) {

        int resolution = getResolution();
        int point = data.getPoint();
        int dir = data.getDir();
        int x = data.getPosX(resolution);
        if (0 > x)
            x = 0;
        int y = data.getPosY(resolution);
        if (0 > y)
            y = 0;
        int hSizeU = data.getHSizeU();
        int hSizeD = data.getHSizeD();
        int bold = data.getBold();
        int space = data.getItalic();
        int whiteposi = data.getBright();
        double aspect = (double) hSizeU / (double) hSizeD;
        int kind = data.getKind();

        int hanKind = data.getHanKind();

        int dx, dy;
        boolean print = true;

        String font, textid, color, arg2, arg5, arg6;
        arg2 = "";
        color = "B";

        byte z[];
        try {
            z = data.getDataBytes();
        } catch (Exception e) {
            debugPrint(e);
            setGlobalReturnCode(-4971);
            return;
        }

        // Substitutes the euro byte only in single-byte characters, stepping over the second byte
        // of each double-byte character.
        for (int i = 0; i < z.length; i++) {
            if (DoubleByteCharacter.chkctype(z[i], 0) == 1) {
                i++;
            } else {
                if (fEuroCharCode != -1) {
                    if (z[i] == (byte) 0x80) {
                        z[i] = (byte) fEuroCharCode;
                    }
                }
            }
        }

        // A leading double-byte character, or direction 1, disables the half-width font branch
        // below.
        if (z.length > 0 && DoubleByteCharacter.chkctype(z[0], 0) != 0) {
            print = false;
        }

        // Size ratios are sent in tenths, e.g. 3/2 gives 15, raised later to at least 5 and kept
        // as two digits.
        int w = (int) ((double) data.getWSizeU() / (double) data.getWSizeD() * 10);
        int h = (int) ((double) data.getHSizeU() / (double) data.getHSizeD() * 10);
        int ibugfixpoint = 0;

        if (dir == 1) {
            print = false;
        }
        String tempFont[] = new String[2];
        tempFont[0] = fHankakuFont;
        tempFont[1] = "";

        int phpel;
        // With AutoStrSizeAdjust 0 the font is picked from a coarse table; otherwise a finer table
        // also halves or doubles width and height for small and large points.
        if (fAutoStrSizeAdjust == 0) {
            if ((hanKind == 1 || hanKind == 2) && print) {

                if (hanKind == 2) {
                    tempFont[1] = "T";
                    phpel = 120;
                } else {
                    phpel = hanFontSelect(tempFont, point, space);
                }
            } else if (fPrinterSelect != B474 && fZenkakuFont == 1 && kind == 0) {
                if (point < 76) {
                    tempFont[1] = "v";
                    phpel = 57;
                } else {
                    tempFont[1] = "w";
                    phpel = 76;
                }
            } else if (point < 57) {
                tempFont[1] = "U";
                phpel = 38;
            } else if (point < 76) {
                tempFont[1] = "V";
                phpel = 57;
            } else if (point < 115) {
                tempFont[1] = "W";
                phpel = 76;
            }else {
                    tempFont[1] = "X";
                    phpel = 115;
            }
        } else {
            if ((hanKind == 1 || hanKind == 2) && print) {

                if (hanKind == 2) {
                    tempFont[1] = "T";
                    phpel = 120;
                } else {
                    // With the 0x02 flag, Q and R sizing uses the requested point, e.g. point 90
                    // on base "Q" picks R at half size (60) instead of Q at full size (100).
                    if (bugFixCourierCharSize) ibugfixpoint=point;
                    phpel = hanFontSelect(tempFont, point, space);

                }
                if (tempFont[1].equals("Q") || tempFont[1].equals("R")) {
                    if (bugFixCourierCharSize) phpel = ibugfixpoint;
                    if (phpel < 60) {
                        tempFont[1] = "Q";
                        w = w / 2;
                        h = h / 2;
                        phpel = 50;
                    } else if (phpel < 100) {
                        tempFont[1] = "R";
                        w = w / 2;
                        h = h / 2;
                        phpel = 60;
                    } else if (phpel < 120) {
                        tempFont[1] = "Q";
                        phpel = 100;
                    } else if (phpel < 200) {
                        tempFont[1] = "R";
                        phpel = 120;
                    } else {
                        tempFont[1] = "Q";
                        w = w * 2;
                        h = h * 2;
                        phpel = 200;
                    }
                }
            } else if (fPrinterSelect != B474 && fZenkakuFont == 1 && kind == 0) {
                if (point < 76) {
                    tempFont[1] = "v";
                    phpel = 57;
                } else {
                    tempFont[1] = "w";
                    phpel = 76;
                }
            } else if (point < 29) {
                tempFont[1] = "U";
                w = w / 2;
                h = h / 2;
                phpel = 19;
            } else if (point < 38) {
                tempFont[1] = "V";
                w = w / 2;
                h = h / 2;
                phpel = 29;
            } else if (point < 57) {
                tempFont[1] = "U";
                phpel = 38;
            } else if (point < 76) {
                tempFont[1] = "V";
                phpel = 57;
            } else if (point < 115) {
                tempFont[1] = "W";
                phpel = 76;
            } else if (point < 152) {
                tempFont[1] = "X";
                phpel = 115;
            } else if (point < 228) {
                tempFont[1] = "W";
                w = w * 2;
                h = h * 2;
                phpel = 152;
            } else {
                tempFont[1] = "X";
                w = w * 2;
                h = h * 2;
                phpel = 228;
            }
        }
        // mpel is the font size in dots scaled by the height ratio; adding it to y moves the
        // anchor down by the text height.
        int mpel = (int) (pointToDpi(phpel, resolution, 1) * aspect);
        int nowx, nowy;
        dx = 0;
        dy = mpel;
        String directon = calcuOutRotationForText(0);
        if (bold == 1) {
            arg2 = "J0101";
        }
        // Bright 100 selects reverse text "W", and models other than B474 append both margins,
        // e.g. "W0101".
        if (whiteposi == 100) {
            color = "W";
            if (fPrinterSelect != B474) {
                color += fDriver.setZeroSup(fWhiteBlackHorizontal, 2);
                color += fDriver.setZeroSup(fWhiteBlackVertical, 2);
            }
        }

        x = x + dx;
        y = y + dy;
        nowx = calcuOutX(x, y);
        nowy = calcuOutY(x, y);

        String posX = fDriver.set4keta(nowx, resolution);
        String posY = fDriver.set4or5keta(nowy, resolution, fPrinterSelect);
        if (w < 5)
            w = 5;
        if (h < 5)
            h = 5;
        arg5 = Integer.toString(w);
        arg5 = "00" + arg5;
        arg5 = arg5.substring(arg5.length() - 2);
        arg6 = Integer.toString(h);
        arg6 = "00" + arg6;
        arg6 = arg6.substring(arg6.length() - 2);
        font = tempFont[1];
        // The text ID is sent as three digits and advanced for the next text.
        textid = Integer.toString(fTextId);
        textid = "000" + textid;
        textid = textid.substring(textid.length() - 3);

        fDriver.putBmpFontFormatCom(
                textid, posX, posY, arg5, arg6, font,
                "", directon, color, arg2, "",
                "", "", "", z, "");
        ++fTextId;
    }

    /**
     * Sends one text command per non-blank character at the positions from getPitch, each using
     * one text ID, and stops at 200 with the one-time warning.
     */
    protected void drawVariablePitchText(TextDataAccess data) {

        if ((200 <= fTextId)) {

            outputTextIdOverWarning();

        } else {
            int resolution = getResolution();
            int point = data.getPoint();

            int bold = data.getBold();
            int space = data.getItalic();
            int whiteposi = data.getBright();

            int kind = data.getKind();
            int hanKind = data.getHanKind();
            int dir = data.getRoll();

            int x = data.getPosX(resolution);
            int y = data.getPosY(resolution);
            Position poss[] = data.getPitch(resolution).getPositions(x, y);

            int w, h;

            String font, textid, roll, color, arg2, arg5, arg6;
            arg2 = "";
            color = "B";
            byte[] z;
            try {
                z = data.getDataBytes();
            } catch (Exception e) {
                debugPrint(e);
                setGlobalReturnCode(-4971);
                return;
            }

            boolean print = true;

            // Only the first byte is checked, so text that starts with a double-byte character
            // skips the half-width font branch even if later characters are single-byte.
            if (z.length > 0 && DoubleByteCharacter.chkctype(z[0], 0) != 0) {
                print = false;
            }

            w = (int) ((double) data.getWSizeU() / (double) data.getWSizeD() * 10);
            h = (int) ((double) data.getHSizeU() / (double) data.getHSizeD() * 10);

            if (w < 5)
                w = 5;
            if (h < 5)
                h = 5;

            // 0.0 means the chosen font is used without scaling
            double aspect = 0.0;

            String tempFont[] = new String[2];
            tempFont[0] = fHankakuFont;
            tempFont[1] = "";

            // point is replaced by the base size of the chosen font, and aspect records whether
            // that font is halved (0.5) or doubled (2).
            if (fAutoStrSizeAdjust == 0) {

                if ((hanKind == 1 || hanKind == 2) && print) {

                    if (hanKind == 2) {
                        tempFont[1] = "T";
                        point = 120;
                    } else {
                        point = hanFontSelect(tempFont, point, space);
                    }
                } else if (fPrinterSelect != B474 && fZenkakuFont == 1 && kind == 0) {
                    if (point < 76) {
                        tempFont[1] = "v";
                        point = 57;
                    } else {
                        tempFont[1] = "w";
                        point = 76;
                    }
                } else if (point < 57) {
                    tempFont[1] = "U";
                    point = 38;
                } else if (point < 76) {
                    tempFont[1] = "V";
                    point = 57;
                } else if (point < 115) {
                    tempFont[1] = "W";
                    point = 76;
                } else {
                    tempFont[1] = "X";
                    point = 115;
                }

            } else {

                if ((hanKind == 1 || hanKind == 2) && print) {
                    if (hanKind == 2) {
                        tempFont[1] = "T";
                        point = 120;
                    } else {
                        // ip keeps the requested point so Q and R sizing uses it rather than the
                        // hanFontSelect result.
                        int ip = point;
                        point = hanFontSelect(tempFont, point, space);

                        if (tempFont[1].equals("Q") || tempFont[1].equals("R")) {
                            if (ip < 60) {
                                tempFont[1] = "Q";
                                point = 100;
                                aspect = 0.5;
                            } else if (ip < 100) {
                                tempFont[1] = "R";
                                point = 120;
                                aspect = 0.5;
                            } else if (ip < 120) {
                                tempFont[1] = "Q";
                                point = 100;
                            } else if (ip < 200) {
                                tempFont[1] = "R";
                                point = 120;
                            } else {
                                tempFont[1] = "Q";
                                point = 100;
                                aspect = 2;
                            }
                        }
                    }
                } else if (fPrinterSelect != B474 && fZenkakuFont == 1 && kind == 0) {
                    if (point < 76) {
                        tempFont[1] = "v";
                        point = 57;
                    } else {
                        tempFont[1] = "w";
                        point = 76;
                    }
                } else if (point < 29) {
                    tempFont[1] = "U";
                    point = 38;
                    aspect = 0.5;
                } else if (point < 38) {
                    tempFont[1] = "V";
                    point = 57;
                    aspect = 0.5;
                } else if (point < 57) {
                    tempFont[1] = "U";
                    point = 38;
                } else if (point < 76) {
                    tempFont[1] = "V";
                    point = 57;
                } else if (point < 115) {
                    tempFont[1] = "W";
                    point = 76;
                } else if (point < 152) {
                    tempFont[1] = "X";
                    point = 115;
                } else if (point < 228) {
                    tempFont[1] = "W";
                    point = 76;
                    aspect = 2;
                } else {
                    tempFont[1] = "X";
                    point = 115;
                    aspect = 2;
                }

            }
            font = tempFont[1];

            arg5 = Integer.toString(w);
            arg5 = "00" + arg5;
            arg5 = arg5.substring(arg5.length() - 2);
            arg6 = Integer.toString(h);
            arg6 = "00" + arg6;
            arg6 = arg6.substring(arg6.length() - 2);

            // widthDot is the base character width and mpel the base height in dots, both scaled
            // by the width or height factor in tenths.
            int widthDot = (int) ((double) pointToDpi(point, resolution, 0) * w / 10.0);
            int mpel = pointToDpi(point, resolution, 1);
            int mpelW = (int) ((double) mpel * w / 10.0);
            int mpelH = (int) ((double) mpel * h / 10.0);

            int ix, iy, ix2, iy2;
            // Each rotation gives an offset for single-byte characters (ix, iy) and one for
            // double-byte characters (ix2, iy2) from the pitch position to the anchor; unknown
            // rotations behave like 0.
            switch (dir) {
                case 0:
                    roll = calcuOutRotationForText(0);
                    ix = 0;
                    iy = mpelH;
                    ix2 = 0;
                    iy2 = mpelH;
                    break;
                case 90:
                    roll = calcuOutRotationForText(3);
                    ix = (int) (widthDot * 1.5);
                    iy = (w != h) ? (int) (mpelH * 0.75) - 3 * h / 10 : (int) (mpelH / 1.5);
                    ix2 = mpelW;
                    iy2 = mpelH;
                    break;
                case 180:
                    roll = calcuOutRotationForText(2);
                    ix = widthDot;
                    iy = 0;
                    ix2 = mpelW;
                    iy2 = 0;
                    break;
                case 270:
                    roll = calcuOutRotationForText(1);
                    ix = (w != h) ? 0 - (int) (widthDot * 0.5) : 0 - (int) (mpelH * 0.25);
                    iy = (w != h) ? (int) (mpelH * 0.25) + 3 * h / 10 : (int) (widthDot * 0.75);
                    ix2 = 0;
                    iy2 = 0;
                    break;
                default:
                    ix = 0;
                    iy = mpelH;
                    ix2 = 0;
                    iy2 = mpelH;
                    roll = calcuOutRotationForText(0);
                    break;
            }

            // Scaling applies only when aspect is set, is skipped for halving when width or height
            // is already at the minimum 5, and requires both scaled sizes to be 80 or less, e.g. w
            // = h = 10 with 0.5 gives "05" and "05".
            if (aspect != 0.0 && (w != 5 && h != 5 || aspect != 0.5) && w * aspect <= 80.0 && h * aspect <= 80.0) {
                ix = (int) (ix * aspect);
                iy = (int) (iy * aspect);
                ix2 = (int) (ix2 * aspect);
                iy2 = (int) (iy2 * aspect);
                if (aspect == 0.5 && w == 30) {
                    arg5 = "15";
                } else {
                    arg5 = Integer.toString((int) (w * aspect));
                    arg5 = "00" + arg5;
                    arg5 = arg5.substring(arg5.length() - 2);
                }
                if (aspect == 0.5 && h == 30) {
                    arg6 = "15";
                } else {
                    arg6 = Integer.toString((int) (h * aspect));
                    arg6 = "00" + arg6;
                    arg6 = arg6.substring(arg6.length() - 2);
                }
            }

            // Normalises the rotation to two digits, e.g. "00" goes through "0" back to "00".
            roll = Integer.toString(Integer.parseInt(roll));
            roll = "00" + roll;
            roll = roll.substring(roll.length() - 2);

            if (bold == 1) {
                arg2 = "J0101";
            }
            if (whiteposi == 100) {
                color = "W";
                if (fPrinterSelect != B474) {
                    color += fDriver.setZeroSup(fWhiteBlackHorizontal, 2);
                    color += fDriver.setZeroSup(fWhiteBlackVertical, 2);
                }
            }

            byte tempBuff[] = new byte[2];
            byte tempBuff2[] = new byte[1];
            int n = 0, j2 = 0;
            // n walks the bytes, advancing by 2 for double-byte characters, while j2 walks the
            // positions once per character; double-byte spaces use a position but no text ID.
            while (z.length > n) {
                if ((200 <= fTextId)) {

                    outputTextIdOverWarning();
                    break;
                }
                x = poss[j2].getX();
                y = poss[j2].getY();
                if (DoubleByteCharacter.chkctype(z[n], 0) == 1) {
                    int ibiddata;
                    ibiddata = ((z[n] & 0xFF) << 8) | (z[n + 1] & 0xFF);
                    if (!DoubleByteCharacter.isWhitespace(ibiddata)) {
                        tempBuff[0] = z[n];
                        tempBuff[1] = z[n + 1];

                        int x2 = x + ix2;
                        int y2 = y + iy2;

                        int nowx, nowy;
                        nowx = calcuOutX(x2, y2);
                        nowy = calcuOutY(x2, y2);

                        String xx = fDriver.set4keta(nowx, resolution);
                        String yy = fDriver.set4or5keta(nowy, resolution, fPrinterSelect);
                        textid = Integer.toString(fTextId);
                        textid = "000" + textid;
                        textid = textid.substring(textid.length() - 3);
                        String sizeW, sizeH;
                        // For 90 and 270 degrees width and height are swapped.
                        if (dir != 90 && dir != 270) {
                            sizeW = arg5;
                            sizeH = arg6;
                        } else {
                            sizeW = arg6;
                            sizeH = arg5;
                        }
                        fDriver.putBmpFontFormatCom(textid, xx, yy, sizeW, sizeH, font, "", roll, color,
                                arg2, "", "", "", "", tempBuff, "");
                        ++fTextId;
                    }
                    n++;
                } else {
                    tempBuff2[0] = z[n];
                    if (fEuroCharCode != -1) {
                        if (tempBuff2[0] == (byte) 0x80) {
                            tempBuff2[0] = (byte) fEuroCharCode;
                        }
                    }

                    int x2 = x + ix;
                    int y2 = y + iy;

                    int nowx, nowy;
                    nowx = calcuOutX(x2, y2);
                    nowy = calcuOutY(x2, y2);

                    String xx = fDriver.set4keta(nowx, resolution);
                    String yy = fDriver.set4or5keta(nowy, resolution, fPrinterSelect);
                    textid = Integer.toString(fTextId);
                    textid = "000" + textid;
                    textid = textid.substring(textid.length() - 3);
                    String sizeW, sizeH;
                    // Single-byte characters at 90 and 270 degrees also halve the sent width
                    // unless it is "05", e.g. height "20" gives width "10".
                    if (dir != 90 && dir != 270) {
                        sizeW = arg5;
                        sizeH = arg6;
                    } else if (arg6.equals("05")) {
                        sizeW = arg6;
                        sizeH = arg5;
                    } else {
                        sizeH = arg5;
                        sizeW = Integer.toString(Integer.parseInt(arg6) / 2);
                        sizeW = "00" + sizeW;
                        sizeW = sizeW.substring(sizeW.length() - 2);
                    }
                    fDriver.putBmpFontFormatCom(textid, xx, yy, sizeW, sizeH, font, "", roll, color, arg2,
                            "", "", "", "", tempBuff2, "");
                    ++fTextId;
                }
                n++;
                j2++;
            }
        }
    }

    /**
     * Picks the half-width font from the base letter in fontList[0], writes the chosen letter to
     * fontList[1] and returns its size; space 1 selects the alternate font in the 120 range, and
     * an unknown base returns 0 and leaves fontList[1] unchanged.
     */
    protected int hanFontSelect(String fontList[], int pnt, int space) {

        int chrline;

        if (fontList[0].equals("A")) {
            if (pnt < 100) {
                fontList[1] = "A";
                chrline = 80;
            } else if (pnt < 120) {
                fontList[1] = "B";
                chrline = 100;
            } else if (pnt < 140) {
                if (space == 1) {
                    fontList[1] = "F";
                } else {
                    fontList[1] = "D";
                }
                chrline = 120;
            } else {
                fontList[1] = "E";
                chrline = 140;
            }
        } else if (fontList[0].equals("G")) {
            if (pnt < 100) {
                fontList[1] = "G";
                chrline = 60;
            } else if (pnt < 120) {
                fontList[1] = "H";
                chrline = 100;
            } else if (pnt < 140) {
                if (space == 1) {
                    fontList[1] = "L";
                } else {
                    fontList[1] = "J";
                }
                chrline = 120;
            } else {
                fontList[1] = "K";
                chrline = 140;
            }
        } else if (fontList[0].equals("M")) {
            fontList[1] = "M";
            chrline = 180;
        } else if (fontList[0].equals("N")) {
            fontList[1] = "N";
            chrline = 95;
        } else if (fontList[0].equals("O")) {
            if (pnt < 100) {
                fontList[1] = "O";
                chrline = 70;
            } else {
                fontList[1] = "P";
                chrline = 100;
            }
        } else if (fontList[0].equals("Q")) {
            if (pnt < 120) {
                fontList[1] = "Q";
                chrline = 100;
            } else {
                fontList[1] = "R";
                chrline = 120;
            }
        } else if (fontList[0].equals("S")) {
            fontList[1] = "S";
            chrline = 120;
        } else if (fontList[0].equals("T")) {
            fontList[1] = "T";
            chrline = 120;
        } else {
            chrline = 0;
        }
        return chrline;
    }


    private boolean isFreeSize() {
        return fPaperSize == 8;
    }

    /**
     * True only for free-size paper in direction 1; every coordinate and rotation conversion
     * depends on this.
     */
    private boolean isYokoOut() {
        return isFreeSize() && fDirection == 1;
    }

    /**
     * Together with calcuOutY turns (x, y) into (y, W - x), with W the page width in dots, e.g.
     * (100, 50) becomes (50, W - 100).
     */
    private int calcuOutX(int x, int y) {
        return isYokoOut() ? y : x;
    }

    private int calcuOutY(int x, int y) {
        return isYokoOut() ? -x + mmToDpi(fPageWidth) : y;
    }

    /**
     * Turns each rotation back one step when isYokoOut holds: 0 to 3, 1 to 0, 2 to 1, 3 to 2.
     */
    private int calcuOutRotation(int roll) {
        return isYokoOut() ? (roll + 3) % 4 : roll;
    }

    /**
     * Maps the converted rotation 0 to 3 to "00", "11", "22" or "33", with any other value giving
     * "00".
     */
    private String calcuOutRotationForText(int roll) {
        String directon;

        switch (calcuOutRotation(roll)) {
            case 0:
                directon = "00";
                break;
            case 1:
                directon = "11";
                break;
            case 2:
                directon = "22";
                break;
            case 3:
                directon = "33";
                break;
            default:
                directon = "00";
                break;
        }

        return directon;
    }

}
