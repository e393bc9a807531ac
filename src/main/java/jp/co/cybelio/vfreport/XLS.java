/*
 * Writes field text into spreadsheet cells through a VfrXLSDriver instead of drawing the page.
 * initPrinter must run first: it reads the XLS settings, configures the driver and resets per-job
 * state. Command lines handed to comout can set the input file, select, copy, rename or move
 * sheets, register cell styles, or switch to SPF2 mode; every other line goes to the superclass.
 * For each page, pageOutStart activates a sheet, drawFields writes one cell per field, and
 * pageOutEnd sends the sheet if any cell was set. endJob receives the result and closes the
 * socket.
 */
package jp.co.cybelio.vfreport;

/**
 * XLS用ドライバです。<br>
 */

public class XLS extends VfrPrintDriver {

    public static final String cvsid = "$Revision: 5.0 $";

    private VfrXLSDriver fDriver;
    private DriverProperties fProps;
    private int fResolution;
    /**
     * fFieldType through fFieldComment describe the field being drawn. drawField(TextFieldAccess,
     * int) sets them just before drawVariablePitchText reads them, so that order must hold.
     */
    private int fFieldType;
    private int fFieldEditStyle;
    private String fFieldCalcFormula;
    private String fFieldEditFormula;
    private String[] fFieldAttribute;
    private String fFieldFieldName;
    private String fFieldComment;
    private String fServerIpaddress;
    private int fPortNumber;
    private String fInputXlsName;
    private String fOutputXlsName;
    /**
     * 1 names cells by field name. Any other value, including the default 2, names them by field
     * comment. In both cases a CELLOUT attribute takes precedence.
     */
    private int fCellNameSelect;
    private boolean fFormSetup;
    private String fFormName;
    private int fPrintCnt;
    private int fDefPointMode;
    /**
     * 1, the default, passes only cell and text to the driver; any other value also passes font,
     * color, style and formulas.
     */
    private int fComoutMode;
    private String fDir;
    private int fStreamMode;
    /**
     * Set by the SPF2 command; while it is true, formSetup does not set the spool file name.
     */
    private boolean fSpf2;
    private int fBlackColorSetMode;
    /**
     * 1 changes sheet activation in pageOutStart and lets XSSC rename the current sheet.
     */
    private int fAutoSheetMake;
    private boolean fsetXlsSpoolFileName;
    /**
     * Counts the non-empty texts drawn on the current page; pageOutEnd sends the sheet only when
     * this is above zero, then resets it.
     */
    private int fStrDataSetCnt;
    private long fRetryTime;
    private long fSleepTime;

    /**
     * Handles one command line. Returns 0 when the command was recognized here, otherwise the
     * superclass result.
     */
    public int comout(String unLoopData, String comout[]) {

        String startCommand = "";
        String finishCommand = "";
        String xlsTemp = "";
        boolean okflg = false;

        // An empty result from the /{ }/ extraction means there is no driver command, and the line
        // goes to the superclass.
        if( (xlsTemp = fDriver.getTokenAndTokenStringData(unLoopData,
                                                          "/{","}/", true)).length() != 0){
            startCommand =
                fDriver.getTokenStringBeforeData(xlsTemp," ", true).toUpperCase();
            finishCommand =
                fDriver.getTokenStringAfterData(xlsTemp," ", true);
            if (startCommand.length() != 0 && finishCommand.length() != 0) {
                // Keywords match as prefixes, so any keyword starting with XSFN is treated as
                // XSFN.
                if (startCommand.indexOf("XSFN") == 0) {
                //XLS入力ﾌｧｲﾙ名を設定します
                    fDriver.setInputXlsName(finishCommand);
                    okflg = true;
                } else if(startCommand.indexOf("XSSA") == 0) {
                //変更するシートを選択します
                    String tempName = fDriver.getTokenStringAfterData(
                                          finishCommand,"NO=", true).trim();
                    // NO= takes precedence over NAME=. A NO= value that is not an integer makes
                    // Integer.parseInt throw NumberFormatException out of comout.
                    if (tempName.length() != 0) {
                        fDriver.setOpenWorkSheetNo(Integer.parseInt(tempName));
                    } else {
                        tempName = fDriver.getTokenStringAfterData(
                                       finishCommand,"NAME=", true).trim();
                        if (tempName.length() != 0) {
                            fDriver.setOpenWorkSheet(tempName);
                        }
                    }
                    // The command counts as handled even when neither NO= nor NAME= was found.
                    okflg = true;
                } else if(startCommand.indexOf("XSSC") == 0) {
                //変更するシートをコピーします
                    String copyTeampName = "";
                    String tempName = "";
                    tempName = fDriver.getTokenStringAfterData(
                                   finishCommand, "CHANGE=", true).trim();
                    // CHANGE= gives the name for the copy; only the part before a space is kept.
                    if (tempName.length() != 0) {
                        copyTeampName = fDriver.getTokenStringBeforeData(
                                            tempName," ",false);
                    }
                    tempName = fDriver.getTokenStringAfterData(
                                   finishCommand, "NO=", true).trim();
                    if (tempName.length() != 0) {
                        String name = fDriver.getTokenStringBeforeData(
                                          tempName," ",false);
                        fDriver.setOpenAndCopyWorkSheet(
                            Integer.parseInt(name), copyTeampName);
                    } else {
                        tempName = fDriver.getTokenStringAfterData(
                                       finishCommand, "NAME=", true).trim();
                        if (tempName.length() != 0) {
                            String name = fDriver.getTokenStringBeforeData(
                                              tempName," ",false);
                            fDriver.setOpenAndCopyWorkSheet(
                                name, copyTeampName);
                        } else if(
                            copyTeampName.length() != 0 && fAutoSheetMake == 1) {
                        //ｼｰﾄ名を変更します
                            fDriver.setRenameWorkSheet(copyTeampName);
                        }
                    }
                    okflg = true;
                } else if(startCommand.indexOf("XSSM") == 0) {
                //シートを移動します
                    String moveTeampName = "";
                    String tempName = "";
                    tempName = fDriver.getTokenStringAfterData(
                                   finishCommand, "WHICH=", true).trim();
                    // The WHICH= value becomes the second argument of setMoveWorkSheet; NO= or
                    // NAME= picks the sheet, with NO= checked first.
                    if (tempName.length() != 0) {
                        moveTeampName = fDriver.getTokenStringBeforeData(
                                            tempName," ",false);
                    }
                    tempName = fDriver.getTokenStringAfterData(
                                   finishCommand, "NO=", true).trim();
                    if (tempName.length() != 0) {
                        String name = fDriver.getTokenStringBeforeData(
                                          tempName," ",false);
                        fDriver.setMoveWorkSheet(
                            Integer.parseInt(name), moveTeampName);
                    } else {
                        tempName = fDriver.getTokenStringAfterData(
                                       finishCommand, "NAME=", true).trim();
                        if (tempName.length() != 0) {
                            String name = fDriver.getTokenStringBeforeData(
                                              tempName," ",false);
                            fDriver.setMoveWorkSheet(
                                name,moveTeampName);
                        }
                    }
                    okflg = true;
                } else if(startCommand.indexOf("XSCL") == 0) {
                //セルのスタイル等を登録します
                    String cellLoc = fDriver.getTokenStringAfterData(
                                         finishCommand, "LOC", true);
                    // Without LOC the command is not marked as handled, so it falls through to the
                    // superclass.
                    if (cellLoc.length() != 0) {
                        registerCellStyle(finishCommand,cellLoc);
                        okflg = true;
                    }
                } else if (startCommand.indexOf("SPF2") == 0) {
                    // The argument-less setOutputXlsName is used here, and fSpf2 keeps formSetup
                    // from naming a spool file later.
                    fSpf2 = true;
                    fDriver.setOutputXlsName();
                    okflg = true;  
                }
            }
        }
        if (okflg == false) {
            return super.comout(unLoopData,comout);
        } else {
            return 0;
        }
    }
    /**
     * The value after = in the LOC part, upper-cased, becomes the current cell. Then each
     * space-separated NAME=value word of the command is scanned for FONTCOLOR and BOLD.
     */
    private void registerCellStyle(String logicalRecode,String cellLoc) {

        String logicalRecodeWorkName = logicalRecode;
        String setCell = fDriver.getTokenStringAfterData(
                             cellLoc, "=", true).trim();
        if (setCell.length() != 0) {
            String cellName = setCell.toUpperCase();
            fDriver.setCellLoc(cellName);
        }
        while(true) {
            String workCell = fDriver.getTokenStringBeforeData(
                                  logicalRecodeWorkName, " ", true);
            String paramName = workCell.trim();
            // The scan stops at an empty word or at a word with nothing before its =.
            if(paramName.length() == 0) {
                break;
            }
            String setName=fDriver.getTokenStringBeforeData(workCell,"=", true).trim();

            if (setName.length() == 0) {
                break;
            } else if (setName.toUpperCase().indexOf("FONTCOLOR") != -1) {
                int colorNo = fDriver.getTokenIntData(workCell,"=");
                if (colorNo != -1) {
                    fDriver.setFontColor(colorNo);
                }
            } else if (setName.toUpperCase().indexOf("BOLD") != -1) {
                int boldKing = fDriver.getTokenIntData(workCell,"=");
                if (boldKing != -1) {
                    fDriver.setFontBold(boldKing);
                }
            }
            // Drops the processed word and the space after it. When the word was the last one, the
            // start index exceeds the length, and the exception ends the loop.
            try {
                logicalRecodeWorkName = logicalRecodeWorkName.substring(
                                            workCell.length() + 1);
            } catch(IndexOutOfBoundsException e) {
                break;
            }
        }
    }

    /**
     * Copies this occurrence's settings into the fField fields before drawing, because
     * drawVariablePitchText reads them from there.
     */
    protected void drawField(TextFieldAccess pField, int index) {
        fFieldType = pField.getType(index);
        fFieldEditStyle = pField.getEditStyle(index);
        fFieldCalcFormula = pField.getCalcFormula(index);
        fFieldEditFormula = pField.getEditFormula(index);
        fFieldAttribute = pField.getAttribute(index);
        fFieldFieldName = pField.getFieldName();
        fFieldComment = pField.getComment();
        drawField(pField.getTextData(index, fCurrentPage, fResolution));
    }
    protected void drawField(TextDataAccess pText) {
        drawText(pText);
    }
    protected void drawText(TextDataAccess pText) {
        drawVariablePitchText(pText);
    }
    protected void drawVariablePitchText(TextDataAccess pText) {
        String data;
        // Empty text writes nothing and is not counted, so a page of empty fields sends no sheet.
        if( (data = pText.getDataString()).length() == 0) {
            return;
        }
        fStrDataSetCnt++;
        getResolution();

        int kind = pText.getKind();
        int hanKind = pText.getHanKind();
        int point = pText.getPoint();
        int roll = pText.getRoll();
        int bold = pText.getBold();
        int italic = pText.getItalic();
        PaletteColorRGBAccess fore = pText.getColor(fCurrentPage);
        // Packs red into the low byte, green into the next byte and blue into the third, leaving
        // the top byte zero. For example, red 255, green 128, blue 0 gives 33023.
        int color = fore.getRed();
            color |= (fore.getGreen() << 8);
            color |= (fore.getBlue() << 16);
            color |= (0 << 24);
        // With DefPointMode 1, the default, a point size of 108 is written as 110; other sizes
        // pass unchanged.
        if (fDefPointMode == 1) {
            if(point == 108) {
                point = 110;
            }
        }
        String cellCh = "";
        if (fFieldAttribute != null) {
            int i = 0;
            // The first attribute that starts with CELLOUT, in any case, and has a non-empty value
            // after = names the cell.
            for (i = 0;i<fFieldAttribute.length;i++) {
                if (fFieldAttribute[i].toUpperCase().indexOf(
                        "CELLOUT") == 0) {
                    cellCh = fDriver.getTokenStringAfterData(
                                 fFieldAttribute[i], "=", true).trim();
                    if (cellCh.length() != 0) {
                        break;
                    }
                }
            }
        }
        if (cellCh.length() == 0) {
            if (fCellNameSelect == 1) {
                cellCh = fFieldFieldName;
            } else {
                cellCh = fFieldComment;
            }
        }
        cellCh = cellCh.toUpperCase();
        // A name that is not letters followed by digits writes no cell. The counter has already
        // been raised, so the sheet is still sent.
        if (chackRowColumn(cellCh)) {
            if (fComoutMode == 1) {
                fDriver.setCellInfo(cellCh,data);
            } else {
                fDriver.setCellInfo(cellCh,data,fFieldType,
                                    fFieldEditStyle,kind,hanKind,point,roll,bold,
                                    italic,color,fFieldCalcFormula,fFieldEditFormula);
            }
        }
    }
    /**
     * Accepts a name of one or more letters followed by one or more digits and nothing else. A1
     * and AB12 pass; 12A, A1B, ABC and an empty name fail.
     */
    private boolean chackRowColumn(String pWorkCell) {
       boolean rtn = true;
       int rowCollunFlg = 0;
       int i = 0;
       for (i=0;i<pWorkCell.length();i++) {
           char A = pWorkCell.charAt(i);
           if ((A >= 'A' && A <= 'Z') ||
               (A >= 'a' && A <= 'z')) {
               // A letter after digits stops the scan early, which leaves i short of the length
               // and fails the check.
               if (rowCollunFlg == 2) {
                   break;
               }
               rowCollunFlg = 1;
           } else if (A >= '0' && A <= '9') {
               if (rowCollunFlg != 0) {
                   rowCollunFlg = 2;
               } else {
                   break;
               }
           } else {
               break;
           }
       }
       if (i != pWorkCell.length() || rowCollunFlg != 2) {
           rtn = false;
       }
       return rtn;
    }
    protected void pageOutStart() {
        // With a print count above one, the sheet for fCurrentPage + 1 is activated and
        // AutoSheetMake is passed as 1 or 0. With a print count of one and AutoSheetMake 1, the
        // single-sheet activation is used. Every other case activates nothing, but the current
        // page is still set.
        if (fPrintCnt > 1 && fAutoSheetMake == 1) {
            fDriver.setTuzuriWorkSheetActive(fCurrentPage + 1,1);
        } else if(fPrintCnt > 1 && fAutoSheetMake == 0) {
            fDriver.setTuzuriWorkSheetActive(fCurrentPage + 1,0);
        } else if(fPrintCnt == 1 && fAutoSheetMake == 1) {
            fDriver.setWorkSheetActive();
        }
        fDriver.setCurrentPage(fCurrentPage);
    }
    protected void pageOutEnd() {
        String warn = "";
        if (fStrDataSetCnt > 0) {
            // The counter is cleared before sending, so a failed send is not retried on the next
            // page.
            fStrDataSetCnt = 0;
            try {
                // An exception from sheetOut calls setErrStatus and is reported as a warning
                // instead of propagating; later pages send only while getErrStatus returns false.
                if (fDriver.getErrStatus() == false) {
                    warn = fDriver.sheetOut();
                    if (warn.length() != 0) {
                        super.warningPrint(warn);
                    }
                }
            } catch (Exception e) {
                fDriver.setErrStatus();
                super.warningPrint(e);
            }
        }
    }
    /**
     * Sheet activation must come before the field cells, and the send must come after them.
     */
    protected void pageOut() {
        pageOutStart();
        drawFields();
        pageOutEnd();
    }
    /**
     * Text, lines and boxes are all declined and the drawing hooks below are empty, so only field
     * values are written.
     */
    protected boolean canRegister(TextDataAccess pText) {
        return false;
    }
    protected boolean canRegister(LineDataAccess pLine) {
        return false;
    }
    protected boolean canRegister(BoxDataAccess pBox) {
        return false;
    }
    protected void drawBox(BoxDataAccess pBox) { }
    protected void drawLine(LineDataAccess pLine) { }
    protected void drawMonochromeImage(int px, int py, int pWidth,
                                       int pHeight, int pDensity,
                                       int pPaletteNo, byte[] data) { }
    protected void formSetup() {
        // Runs only when the form file name differs from the recorded one. fFormName must be set
        // by initPrinter first, or compareTo is called on null.
        if (fFormName.compareTo(fForm.getFormFileName()) != 0) {
            fFormName = fForm.getFormFileName();
            fPrintCnt = fForm.getMainForm().getPrintCnt();
            fDriver.setPrintCnt(fPrintCnt);
            // The spool file name is set at most once per initPrinter call, and never in SPF2 mode
            // or in a stream mode other than 0.
            if (fSpf2 == false &&
                fStreamMode == 0 && fsetXlsSpoolFileName == false) {
                fDriver.setXlsSpoolFileName();
                fsetXlsSpoolFileName = true;
            }
        }
    }

    public String getName() {
        return "XLS";
    }

    public int getResolution() {
        return fResolution;
    }

    private void setResolution(int pResolution) {
        fResolution = pResolution;
    }

    public String getVersion() {
        return "$Revision: 5.0 $";
    }

    /**
     * Reads settings from the XLS section. The defaults are port 9000, CellNameSelect 2,
     * DefPointMode 1, ComoutMode 1, and 0 for StreamMode, BlackColorSetMode and AutoSheetMake.
     */
    public void initPrinter(VfrSpooler pOut, DriverProperties pProps)
                                                          throws Exception {

        fDriver = new VfrXLSDriver(pOut);
        fProps = pProps;
        setResolution(pProps.getResolution());
        fServerIpaddress = pProps.getProperty(getName(),"ServerIpaddress","");
        String dummyData = "";
        fPortNumber = pProps.getProperty(getName(),"PortNumber",
                                         9000);
        fInputXlsName = pProps.getProperty(getName(),"InputXlsName","");
        fOutputXlsName = pProps.getProperty(getName(),"OutputXlsName","");
        fCellNameSelect = pProps.getProperty(getName(),"CellNameSelect",
                                         2);
        fDefPointMode = pProps.getProperty(getName(),"DefPointMode",
                                         1);
        fComoutMode = pProps.getProperty(getName(),"ComoutMode",
                                         1);
        fStreamMode = pProps.getProperty(getName(),"StreamMode",
                                         0);
        fBlackColorSetMode = pProps.getProperty(getName(),"BlackColorSetMode",
                                         0);
        fAutoSheetMake = pProps.getProperty(getName(),"AutoSheetMake",
                                         0);
        fDir = pProps.getProperty("Spool.Directory", dummyData);
        // Both values are multiplied by 1000 into longs, so the defaults become 60000 and 1000.
        fRetryTime = pProps.getProperty(getName(),"RetryTime",60)*1000l;
        fSleepTime = pProps.getProperty(getName(),"SleepTime",1)*1000l;

        fDriver.setServerIpaddress(fServerIpaddress);
        fDriver.setPortNumber(fPortNumber);
        fDriver.setInputXlsName(fInputXlsName);
        // The output name kept is the one setOutputXlsName returns, not the raw setting.
        fOutputXlsName = fDriver.setOutputXlsName(fOutputXlsName);
        fDriver.setStreamMode(fStreamMode);
        if (fComoutMode == 0) {
            fDriver.setBlackColorSetMode(fBlackColorSetMode);
        }
        fDriver.setSocketOpenTime(fRetryTime,fSleepTime);
        // Per-job state is reset here, so a reused instance starts with no recorded form, no SPF2
        // mode, no spool file name and a zero cell count.
        fFormSetup = false;
        fFormName = "";
        fPrintCnt = 0;
        fSpf2 = false;
        fsetXlsSpoolFileName = false;
        fStrDataSetCnt = 0;
    }

    public void quitPrinter() {

    }

    public void startJob() {

    }

    public void endJob() {
        // Receives the driver's result before the socket is closed.
        fDriver.xlsRecv();
        fDriver.socketEnd();
    }

    public void startDocument() {

    }

    public void startPage() {

    }

    public void endPage() {
        fDriver.setfHashtblComoutNew();
    }
}
