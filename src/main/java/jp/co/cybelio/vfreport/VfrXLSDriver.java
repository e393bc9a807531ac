/*
 * Sends cell data for an xls workbook to a socket server and brings the finished workbook back,
 * either as a file renamed onto the output path or, in stream mode, as bytes written to the
 * spooler. Callers fill a cell table with setCellInfo and a command table with setCellLoc and the
 * setFont and setCell methods, call sheetOut once per sheet, then xlsRecv to collect the result
 * and socketEnd to close. A status field moves from 0 (not connected) to 1 (connected) to 2
 * (workbook started), so sheetOut only connects and runs the start handshake when they are still
 * needed. Most commands wait for a reply: an NG reply to cell data only records a warning, and any
 * other unexpected reply raises an exception. The token helpers cut text around case-insensitive
 * markers.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * The capitalised socket methods (SendData, getRecvData, RecvData, SocketOpen, SocketClose), along
 * with setIPaddres, setServerPort and sleep, come from JavaSocketXlsClient. This class decides the
 * order of commands and how each reply is handled.
 */
class VfrXLSDriver extends JavaSocketXlsClient {

    public final static String cvsid = "$Revision: 5.0 $";


    /**
     * Set by recvXlsData once the first chunk of a download has been handled. It is cleared before
     * each download loop.
     */
    protected boolean fSave = false;

    /**
     * Temporary workbook path. In file mode it is the name the server sends back, which
     * recvXlsData then moves into the output directory. In stream mode it is the spool file path.
     */
    protected String fXlsTmpFile = null;

    /**
     * Trimmed input workbook path, sent with the file name command and uploaded when the server
     * asks for it.
     */
    protected String fXlsFile = null;

    /**
     * Path the finished workbook is renamed to; it equals fXlsFile when no output name was set. It
     * is not assigned in stream mode.
     */
    protected String fXlsOutFile = null;

    /**
     * Open only between the first and the last chunk of a file-mode download.
     */
    protected FileOutputStream fOutput;

    /**
     * Protocol markers, compared as whole strings. The ClientIP, xlsFileName and SendFileName
     * markers are followed directly by their value.
     */
    private static final String fMsgOK = "/{OK}/";

    private static final String fMsgNG = "/{NG}/";

    private static final String fMsgEd = "/{End}/";

    private static final String fMsgSt = "/{xlsStart}/";

    private static final String fMsgIP = "/{ClientIP}/";

    private static final String fMsgXlsN = "/{xlsFileName}/";

    private static final String fMsgSdF = "/{SendFile}/";

    private static final String fMsgSdFlDt = "/{SendFileData}/";

    private static final String fMsgSdFlEd = "/{SendFileEnd}/";

    private static final String fMsgCmdEd = "/{ComoutEnd}/";

    private static final String fMsgXlsEd = "/{xlsEnd}/";

    private static final String fMsgSdFlNm = "/{SendFileName}/";

    private static final String fMsgFlIOErr = "/{I/O Err}/";

    private static final String fMsgFlNotFud = "/{FileNotFound}/";

    private static final String fMsgStream = "/{Stream}/";

    /**
     * 0 means no socket, 1 means the socket is open, and 2 means the start handshake was sent, so
     * socketClose also sends the xlsEnd marker.
     */
    protected int fSsendFlg;

    /**
     * True when the server answered the client IP with SendFile. The input workbook is then
     * uploaded, and the result is downloaded through the socket.
     */
    protected boolean fFileSendFlg;

    /**
     * Local host address, refreshed on each socketOpen and sent after the ClientIP marker.
     */
    protected String fAddress;

    /**
     * True only after xlsStart has completed, including any upload; xlsDataRecv downloads only
     * when it is set.
     */
    protected boolean fSendXlsOK;

    /**
     * Port used when socketOpen is given 0.
     */
    public final static int fServerPort = 9000;

    /**
     * Milliseconds that socketOpen keeps retrying while SocketOpen returns 1; the default is one
     * minute.
     */
    private long fRetryTime = 1000 * 60;

    /**
     * Pause between those attempts, in milliseconds.
     */
    private long fSleepTime = 1000 * 1;


    /**
     * Cell table for the current page. The String form of an order number maps to a cell location,
     * and the location plus a suffix (:st, :fb, :frgb) maps to that cell's values.
     */
    private Hashtable fHashtbl;

    /**
     * Command table filled by setCellLoc and the setFont and setCell methods, keyed the same way
     * as fHashtbl.
     */
    private Hashtable fHashtblComout;

    /**
     * Total and current page counts, set by setPrintCnt and setCurrentPage.
     */
    private int fPrintPageAllCnt;

    private int fPrintPageNowCnt;


    /**
     * -1 until setPortNumber is called; socketOpen maps only 0 to the default port.
     */
    private int fPort;

    /**
     * Absolute input path, empty until setInputXlsName succeeds; xlsStart returns -1 while it is
     * blank.
     */
    private String fXlsInName;

    /**
     * Null means the result overwrites the input workbook.
     */
    private String fXlsOutName;

    /**
     * Spool file path, filled by sheetOut only in stream mode.
     */
    private String fStreamTmpName;

    /**
     * Location used as the key prefix by the setFont and setCell methods, so setCellLoc must be
     * called before them.
     */
    private String fcellLoc;

    /**
     * Next order number. It is shared by both tables and reset by setCurrentPage after the first
     * page and by socketEnd.
     */
    private int fCellNo;

    /**
     * 0 means not connected, 1 means connected with no workbook started, and 2 means the workbook
     * was started and sheet data can be sent.
     */
    private int fXlsStatus;

    /**
     * -1 means no width command is sent.
     */
    private int fCellWidth;

    /**
     * Server address; blank means the local host.
     */
    private String fAdds;


    /**
     * Sheet to open by name; when it is empty, the sheet number is sent instead. It is cleared
     * after every sheetOut.
     */
    private String fSheet;

    /**
     * Empty sends no copy command. Any other value, including a single space, is sent after the
     * copy marker. It is cleared after every sheetOut.
     */
    private String fCopySheetName;

    /**
     * -1 means fSheetNo is used as the sheet number.
     */
    private int fSheetSelectNo;

    /**
     * Number of setCurrentPage calls, used as the default sheet number.
     */
    private int fSheetNo;

    private File fFile;

    /**
     * Spooler that receives stream-mode output and holds the spool file.
     */
    private VfrSpooler fOut;

    private String fSpoolFileName;

    /**
     * When true, the finished workbook is written to the spooler instead of being renamed onto a
     * file.
     */
    private boolean fStreamMode;

    /**
     * Move target for the next sheet. A number above 0 takes priority over a name, and both are
     * cleared after each xlsDataSend.
     */
    private int fMoveSheetNo;

    private String fMoveSheetName;

    /**
     * Offset text sent between the move mode and the target.
     */
    private String fMoveSheetSw;

    /**
     * Set by setErrStatus; only the constructor clears it.
     */
    private boolean fErrStatus;

    /**
     * Set by setBlackColorSetMode and read only by setCellInfo.
     */
    private boolean fBlackColorSetMode;

    /**
     * Last warning from xlsDataSend, returned by sheetOut; it is empty when every reply was OK.
     */
    private String fWarningMsg;


    /**
     * Starts disconnected with empty tables. The value -1 for the port, cell width and sheet
     * selection marks each as not yet set.
     */
    public VfrXLSDriver(VfrSpooler out) {
        fOut = out;
        fHashtbl = new Hashtable();
        fHashtblComout = new Hashtable();
        fPrintPageAllCnt = 0;
        fPrintPageNowCnt = 0;
        fPort = -1;
        fXlsInName = "";
        fXlsOutName = null;
        fStreamTmpName = null;
        fcellLoc = "";
        fCellNo = 0;
        fXlsStatus = 0;
        fCellWidth = -1;
        fAdds = "";
        fSheet = "";
        fCopySheetName = "";
        fSheetNo = 0;
        fSheetSelectNo = -1;


        fSpoolFileName = null;
        fSsendFlg = 0;
        fFileSendFlg = false;
        fAddress = "";
        fSendXlsOK = false;
        fStreamMode = false;
        fMoveSheetNo = 0;
        fMoveSheetName = "";
        fErrStatus = false;
        fBlackColorSetMode = false;
        fWarningMsg = "";
    }

    /**
     * Stream-mode workbook bytes reach the spooler through these two methods.
     */
    public void output(byte out) {
        fOut.write(out);
    }

    public void output(byte out[]) {
        fOut.write(out, 0, out.length);
    }

    /**
     * Returns the text after the first case-insensitive match. It returns an empty string when the
     * token is missing, ends the input, or workStr is null.
     */
    public String substringAfter(String workStr, String findStr) {
        return this.getTokenStringAfterData(workStr, findStr, true);
    }

    /**
     * Returns the text before the first match. It returns an empty string when the match is
     * missing or sits at index 0.
     */
    public String substringBefore(String workStr, String findStr) {
        return this.getTokenStringBeforeData(workStr, findStr, true);
    }

    /**
     * Returns the text up to and including the last match.
     */
    public String substringBeforeLast(String workStr, String findStr) {
        return this.getTokenStringBeforeLastData(workStr, findStr, true);
    }

    public int getTokenIntData(String workStr, String cutString) {

        // Returns -1 when the token is missing, nothing follows it, the rest is not an integer, or
        // an argument is null. For example, ("size=12", "SIZE=") finds index 0 and parses "12" to
        // 12.
        int outReturnRcd = -1;
        int tokenPot = 0;

        try {

            // Both strings are upper-cased so the match ignores case.
            tokenPot = workStr.toUpperCase().indexOf(cutString.toUpperCase());

            // The length check makes sure at least one character follows the token before parsing.
            if (tokenPot != -1 && workStr.length() > tokenPot + cutString.length()) {
                outReturnRcd = Integer.parseInt(workStr.substring(tokenPot + cutString.length()));
            }

        } catch (NullPointerException e) {


        } catch (NumberFormatException e) {

        }

        return outReturnRcd;

    }

    /**
     * Returns the text between the first start token and the first end token, each searched from
     * the start of workStr. For example, ("[a1]", "[", "]") gives "a1".
     */
    public String getTokenAndTokenStringData(String workStr, String cutStringSt, String cutStringEd,
            boolean excFlag) {

        String outTokenStr = "";
        int stPot = 0;
        int edPot = 0;

        // excFlag: return an empty string instead of the input when the tokens are not found
        if (!excFlag) {
           outTokenStr = workStr;
        }

        try {

            stPot = workStr.toUpperCase().indexOf(cutStringSt.toUpperCase());

            if (stPot != -1) {

                edPot = workStr.toUpperCase().indexOf(cutStringEd.toUpperCase());

                // The comparison is strict, so adjacent tokens such as "[]", or an end token
                // placed before the start token, give the default result.
                if (edPot != -1 && stPot + cutStringSt.length() < edPot) {
                    outTokenStr = workStr.substring(stPot + cutStringSt.length(), edPot);
                }
            }

        } catch (NullPointerException e) {

        } catch (java.lang.IndexOutOfBoundsException e) {

        }

        return outTokenStr;

    }

    /**
     * Returns the text after the first match. For example, ("key=A1", "KEY=", true) returns "A1",
     * while a missing token or null input keeps the default.
     */
    public String getTokenStringAfterData(String workStr, String cutString, boolean excFlag) {

        String outTokenStr = "";

        int tokenPot = 0;

        if (!excFlag) {
           outTokenStr = workStr;
        }

        try {

            tokenPot = workStr.toUpperCase().indexOf(cutString.toUpperCase());

            if (tokenPot != -1 && workStr.length() > tokenPot + cutString.length()) {

                outTokenStr = workStr.substring(tokenPot + cutString.length());

            }

        } catch (NullPointerException e) {

        } catch (java.lang.IndexOutOfBoundsException e) {

        }

        return outTokenStr;

    }

    /**
     * Returns the text before the first match. For example, ("A1:fb", ":", true) returns "A1".
     */
    public String getTokenStringBeforeData(String workStr, String cutString, boolean excFlag) {

        String outTokenStr = "";
        int tokenPot = 0;

        if (!excFlag) {
           outTokenStr = workStr;
        }

        try {
            tokenPot = workStr.toUpperCase().indexOf(cutString.toUpperCase());


            // A match at index 0 would give an empty prefix, so the default is kept instead.
            if (tokenPot != -1 && 0 < tokenPot) {

                outTokenStr = workStr.substring(0, tokenPot);

            }

        } catch (NullPointerException e) {

        } catch (java.lang.IndexOutOfBoundsException e) {

        }


        return outTokenStr;

    }

    /**
     * Searches for the last match. For example, ("C:/a/b.xls", "/", true) returns "C:/a/".
     */
    public String getTokenStringBeforeLastData(String workStr, String cutString, boolean excFlag) {

        String outTokenStr = "";
        int str1Pot = 0;

        if (!excFlag) {
           outTokenStr = workStr;
        }

        try {
            str1Pot = workStr.toUpperCase().lastIndexOf(cutString.toUpperCase());

            if (!(str1Pot == -1)) {
                // A last match at index 0 is treated the same as no match.
                if (0 < str1Pot) {
                   // keeps the token itself at the end
                   outTokenStr = workStr.substring(0, str1Pot + cutString.length());
                }

            }

        } catch (NullPointerException e) {


        } catch (java.lang.IndexOutOfBoundsException e) {

        }

        return outTokenStr;

    }

    /**
     * The spool file takes the output name when one was set, otherwise the input name. A
     * NullPointerException from the spooler is swallowed, leaving the spool file unchanged.
     */
    protected void setXlsSpoolFileName() {

        File file = null;

        try {
            if (fXlsOutName == null) {
                file = new File(fXlsInName);
            } else {
                file = new File(fXlsOutName);
            }

            fOut.setSpoolFile(file);
        } catch (NullPointerException e) {
        }

    }

    /**
     * Stores the total page count and restarts the current count at 0.
     */
    protected void setPrintCnt(int pageCnt) {

        fPrintPageAllCnt = pageCnt;
        fPrintPageNowCnt = 0;
    }

    /**
     * Called once per page. The first call keeps the tables built so far, and later calls start an
     * empty cell table and restart numbering. fSheetNo thus counts pages from 1 and becomes
     * sheetOut's default sheet number. The command table is kept; setfHashtblComoutNew replaces
     * it.
     */
    protected void setCurrentPage(int pageCnt) {

        fPrintPageNowCnt = pageCnt;

        if (fSheetNo > 0) {
            fHashtbl = new Hashtable();
            fCellNo = 0;
        }
        fSheetNo++;
    }

    protected void setfHashtblComoutNew() {

        fHashtblComout = new Hashtable();
    }

    protected void setServerIpaddress(String adds) {
        fAdds = adds;
    }

    protected void setPortNumber(int port) {
        fPort = port;
    }

    /**
     * Empty names are ignored, and an absolute path that is not a directory is kept as given.
     */
    protected void setInputXlsName(String inName) {
        if (inName.length() == 0)
            return;

        File chkFile = new File(inName);
        if (chkFile.isAbsolute() && !chkFile.isDirectory()) {
            fXlsInName = inName;
        } else {
            // resolve relative names against the current directory
            String fXlsInNameBefore = new File(".").getAbsolutePath();

            // If the path does not end with a dot, the stored name is left unchanged.
            if ((fXlsInNameBefore.charAt(fXlsInNameBefore.length() - 1)) != '.') {
                return;
            }

            if (fXlsInNameBefore.length() > 1) {
                fXlsInName = fXlsInNameBefore.substring(0, fXlsInNameBefore.length() - 1) + inName;
            } else {
                fXlsInName = inName;
            }
        }
    }

    /**
     * Follows the same rules as setInputXlsName but returns the current output name, which stays
     * null when nothing has been set.
     */
    protected String setOutputXlsName(String outName) {
        if (outName.length() == 0)
            return fXlsOutName;

        File chkFile = new File(outName);
        if (chkFile.isAbsolute() && !chkFile.isDirectory()) {
            fXlsOutName = outName;
        } else {
            String fXlsOutNameBefore = new File(".").getAbsolutePath();

            if ((fXlsOutNameBefore.charAt(fXlsOutNameBefore.length() - 1)) != '.') {
                return fXlsOutName;
            }

            if (fXlsOutNameBefore.length() > 1) {
                fXlsOutName = fXlsOutNameBefore.substring(0, fXlsOutNameBefore.length() - 1)
                        + outName;
            } else {
                fXlsOutName = outName;
            }
        }

        return fXlsOutName;
    }

    protected String getXlsOutName() {
        return this.fXlsOutName;
    }

    /**
     * Points the output path at the spool file, so a file-mode result is renamed onto it.
     */
    protected void setOutputXlsName() {
        fXlsOutName = fOut.getSpoolFile().getAbsolutePath();
    }

    /**
     * Only 1 turns stream mode on; any other value turns it off.
     */
    protected void setStreamMode(int mode) {
        if (mode == 1) {
            fStreamMode = true;
        } else {
            fStreamMode = false;
        }
    }

    /**
     * Only 1 turns the mode on; any other value turns it off.
     */
    protected void setBlackColorSetMode(int mode) {
        if (mode == 1) {
            fBlackColorSetMode = true;
        } else {
            fBlackColorSetMode = false;
        }
    }

    /**
     * Both values are in milliseconds and take effect on the next socketOpen.
     */
    protected void setSocketOpenTime(long retryTime, long sleepTime) {

        fRetryTime = retryTime;
        fSleepTime = sleepTime;

    }

    /**
     * Applies to the next sheetOut only, which clears it afterwards.
     */
    protected void setOpenWorkSheet(String sheetName) {
        fSheet = sheetName;
    }

    /**
     * Applies to the next sheetOut only; -1 falls back to the page count.
     */
    protected void setOpenWorkSheetNo(int no) {
        fSheetSelectNo = no;
    }

    /**
     * An empty name is ignored, leaving any earlier copy name in place.
     */
    protected void setRenameWorkSheet(String sheetName) {
        if (sheetName.length() != 0) {
            fCopySheetName = sheetName;
        }
    }

    /**
     * An empty copy name becomes a single space, which is still sent as a copy command.
     */
    protected void setOpenAndCopyWorkSheet(String openSheetName, String copySheetName) {

        fSheet = openSheetName;
        if (copySheetName.length() != 0) {
            fCopySheetName = copySheetName;
        } else {
            fCopySheetName = " ";
        }
    }

    protected void setOpenAndCopyWorkSheet(int openShtNo, String copySheetName) {

        fSheetSelectNo = openShtNo;

        if (copySheetName.length() != 0) {
            fCopySheetName = copySheetName;
        } else {
            fCopySheetName = " ";
        }
    }

    /**
     * Clears the sheet selection so the page count chooses the sheet. A mySheetFlag of 0 sends no
     * copy command, and any other value sends one with a single space.
     */
    protected void setTuzuriWorkSheetActive(int trueFlag, int mySheetFlag) {

        fSheetSelectNo = -1;
        fSheet = "";

        if (mySheetFlag == 0) {
            fCopySheetName = "";
        } else {
            fCopySheetName = " ";
        }
    }

    /**
     * Makes sure a copy command is sent for the next sheet, using a single space when no name was
     * set.
     */
    protected void setWorkSheetActive() {

        if (fCopySheetName.length() == 0) {
            fCopySheetName = " ";
        }
    }

    /**
     * The name is used only when no move number above 0 is set.
     */
    protected void setMoveWorkSheet(String sheetName, String offSet) {

        fMoveSheetName = sheetName;
        fMoveSheetSw = offSet;
    }

    /**
     * For example, shtNo 3 with offSet "1" makes xlsDataSend send "/{shtmv}/0 1 3".
     */
    protected void setMoveWorkSheet(int shtNo, String offSet) {

        fMoveSheetNo = shtNo;
        fMoveSheetSw = offSet;
    }

    /**
     * Widths of 0 or less are ignored. The width is not cleared after a sheet, so it applies to
     * every later sheet.
     */
    protected void setCellWidth(int width) {

        if (width > 0) {
            fCellWidth = width;
        }
    }

    /**
     * Stores the colour under the location plus ":fc" in the command table; values below 0 are
     * ignored.
     */
    protected void setFontColor(int fontNo) {

        try {
            if (fontNo > -1) {
                fHashtblComout.put(fcellLoc + ":fc", String.valueOf(fontNo));
            }
        } catch (NullPointerException e) {


        }
    }

    /**
     * Only 0 and 1 are stored.
     */
    protected void setFontBold(int fontBold) {

        try {
            if (fontBold == 0 || fontBold == 1) {
                fHashtblComout.put(fcellLoc + ":fb", String.valueOf(fontBold));
            }
        } catch (NullPointerException e) {
        }
    }

    protected void setFontItalic(int fontItalic) {

        try {
            if (fontItalic == 0 || fontItalic == 1) {
                fHashtblComout.put(fcellLoc + ":fi", String.valueOf(fontItalic));
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Stores the value as given. Hashtable rejects a null value, and the resulting
     * NullPointerException is swallowed.
     */
    protected void setFontKind(String fontKind) {

        try {
            fHashtblComout.put(fcellLoc + ":fk", fontKind);
        } catch (NullPointerException e) {
        }
    }

    protected void setFontHanKind(String fontKind) {

        try {
            fHashtblComout.put(fcellLoc + ":fh", fontKind);
        } catch (NullPointerException e) {

        }
    }

    protected void setCellColor(int cellColor) {

        try {
            if (cellColor > -1) {
                fHashtblComout.put(fcellLoc + ":cc", String.valueOf(cellColor));
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * For example, a cellAlign of 2 stores "1" under the location plus ":cs". The codes 0, 5 and
     * any unknown code all store "0".
     */
    protected void setCellAlign(int cellAlign) {

        char xalign = '0';

        // maps the alignment code to the server's '0'..'4' code
        switch (cellAlign) {


        case 0:

            xalign = (char) 0x30;
            break;

        case 1:

            xalign = (char) 0x33;
            break;

        case 2:

            xalign = (char) 0x31;
            break;

        case 3:

            xalign = (char) 0x32;
            break;

        case 4:

            xalign = (char) 0x34;
            break;

        case 5:

            xalign = (char) 0x30;
            break;

        default:

            xalign = (char) 0x30;
            break;

        }

        try {

            fHashtblComout.put(fcellLoc + ":cs", String.valueOf(xalign));
        } catch (NullPointerException e) {
        }
    }

    /**
     * Uses the same mapping as setCellAlign but returns the character instead of storing it. For
     * example, 1 gives '3', 3 gives '2' and 4 gives '4'.
     */
    private char setCellAlign2(int cellAlign) {

        char xalign = '0';

        switch (cellAlign) {


        case 0:

            xalign = (char) 0x30;
            break;

        case 1:

            xalign = (char) 0x33;
            break;

        case 2:

            xalign = (char) 0x31;
            break;

        case 3:

            xalign = (char) 0x32;
            break;

        case 4:

            xalign = (char) 0x34;
            break;

        case 5:

            xalign = (char) 0x30;
            break;

        default:

            xalign = (char) 0x30;
            break;

        }

        return xalign;

    }

    /**
     * Stored as given under the location plus ":cf".
     */
    protected void setCellFormat(String csfmt) {

        try {

            fHashtblComout.put(fcellLoc + ":cf", csfmt);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Hashtable.contains tests values, not keys, so this asks whether the location already has an
     * order number. A new location takes the next number from the counter it shares with the cell
     * table.
     */
    protected void setCellLoc(String key) {

        fcellLoc = key;

        try {

            if (!fHashtblComout.contains(key)) {
                fHashtblComout.put(String.valueOf(fCellNo), fcellLoc);
                fCellNo++;
            }

        } catch (NullPointerException e) {
        }
    }

    /**
     * Registers loc in order the first time it is seen, then overwrites its text and bold value.
     */
    protected void setCellInfo(String loc, String str, int align, int halign, int lclr, int bclr,
            int boxv, int boxh, int bold, int ital, int fontColor, String hankind, String kind) {

        try {

            // Because contains checks values, a location seen before keeps its first order number.
            if (!fHashtbl.contains(loc)) {
                fHashtbl.put(String.valueOf(fCellNo), loc);
                fCellNo++;
            }

            fHashtbl.put(loc + ":st", str);

            fHashtbl.put(loc + ":fb", String.valueOf(bold));

            // A font colour is stored only when no :fc entry exists for the location and the value
            // lies between 0 and 16777215.
            if (!fHashtbl.containsKey(loc + ":fc") && fontColor >= 0 && fontColor <= 16777215) {


                // black is only sent when the black color mode is on
                if (fontColor == 0 && !fBlackColorSetMode) {
                    ;
                } else {
                    fHashtbl.put(loc + ":frgb", String.valueOf(fontColor));
                }
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Text-only variant: it registers loc once and overwrites its text.
     */
    protected void setCellInfo(String loc, String str) {

        try {
            if (!fHashtbl.contains(loc)) {
                fHashtbl.put(String.valueOf(fCellNo), loc);
                fCellNo++;
            }
            fHashtbl.put(loc + ":st", str);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Each call advances the status as far as needed: it connects at 0, starts the workbook at 1
     * and sends the sheet at 2. It returns the last NG warning from the sheet data, or an empty
     * string.
     */
    protected String sheetOut() throws Exception, NullPointerException {

        String outWarningMsg = "";

        try {

            if (fXlsStatus == 0) {
                int ret;
                // socketOpen returns -2 only when the retries ran out, which gets its own message.
                ret = socketOpen(fAdds, fPort);
                if (ret != 0) {
                    if (ret == -2) {
                        throw new Exception("Socket Open Retry Time Out Error");
                    } else {
                        throw new Exception("Socket Open Error");
                    }
                }
                fXlsStatus = 1;
            }


            if (fXlsStatus == 1) {
                // In stream mode the spool path becomes fXlsTmpFile inside xlsStart.
                if (fStreamMode) {
                    fStreamTmpName = fOut.getSpoolFile().getAbsolutePath();
                }

                xlsStart(fXlsInName, fXlsOutName, fStreamTmpName);
                fXlsStatus = 2;
            }

            if (fXlsStatus == 2) {
                // The sheet number is the explicit selection, or the page count when none was set.
                xlsDataSend(fHashtbl, fHashtblComout, fCellNo, fSheet, fCopySheetName,
                        (fSheetSelectNo == -1) ? fSheetNo : fSheetSelectNo, fCellWidth);
                outWarningMsg = fWarningMsg;
            }

        } finally {
            // These are cleared even on failure, so a sheet choice applies to one sheetOut only.
            fSheet = "";
            fCopySheetName = "";
            fSheetSelectNo = -1;
        }

        return outWarningMsg;
    }

    /**
     * Drops the status back to 1 before receiving, so the next sheetOut starts a new workbook
     * through xlsStart. It returns 0, or -1 after printing the error, and does nothing unless a
     * workbook was started.
     */
    protected int xlsRecv() {

        int rt = 0;

        try {
            if (fXlsStatus == 2) {
                fXlsStatus = 1;
                rt = xlsDataRecv();

                if (rt != 0) {
                    throw new Exception("Data Recv Error");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            rt = -1;
        }

        return rt;
    }

    /**
     * Closes the socket and resets the status and numbering, so the next sheetOut reconnects.
     */
    protected void socketEnd() {

        socketClose();
        fXlsStatus = 0;
        fCellNo = 0;

    }

    /**
     * Lowers status 2 to 1 and fSsendFlg 2 to 1. The next sheetOut then restarts the workbook, and
     * socketClose does not send the end marker.
     */
    protected void setErrStatus() {

        if (fXlsStatus == 2) {
            fXlsStatus = 1;
        }

        if (fSsendFlg == 2) {
            fSsendFlg = 1;
        }

        fErrStatus = true;
    }

    protected boolean getErrStatus() {
        return fErrStatus;
    }

    public int socketOpen(String adds, int port) {

        int rt = 0;

        try {

            // The local address is read even when adds is given, because xlsStart sends it after
            // the ClientIP marker.
            fAddress = InetAddress.getLocalHost().getHostAddress();
            if (adds.trim().length() == 0) {
                adds = fAddress;
            }

            setIPaddres(adds);

            // 0 selects port 9000; any other value, including -1, is passed through unchanged.
            if (port == 0) {
                port = fServerPort;
            }

            setServerPort(port);

            // For example, with the default settings the loop retries about once a second until
            // 60000 ms have passed, then returns -2.
            long startTime = System.currentTimeMillis();
            long endTime = startTime + fRetryTime;

            boolean firstTime = true;

            // retry while the server answers busy (1) until the retry time is over
            do {

                rt = super.SocketOpen(firstTime);

                // A negative result ends the method at once with -1, with no retry.
                if (rt < 0) {
                    return -1;
                }

                // Any result other than 1 stops the loop and marks the socket for closing;
                // sheetOut treats every value except 0 as an error.
                if (rt != 1) {
                    fSsendFlg = 1;
                    break;
                }

                // Time is checked only after a result of 1, so at least one attempt always runs.
                if (System.currentTimeMillis() >= endTime) {
                    rt = -2;
                    break;
                }

                sleep(fSleepTime);

                firstTime = false;

            } while (rt == 1);

        } catch (UnknownHostException e) {
            rt = -1;
        } catch (SecurityException e) {
            rt = -1;
        } catch (Exception e) {
            rt = -1;
        }


        return rt;
    }

    public int xlsStart(String inFile, String outFile, String tmpFile)
            throws NullPointerException, Exception {

        int rt = 0;

        try {

            // A blank input name returns -1 before anything is sent.
            if (inFile.trim().length() == 0) {
                return -1;
            }

            fXlsFile = inFile.trim();

            // Stream mode keeps the spool path as the temporary file and does not touch the output
            // path. Otherwise a null output name means the result is written back to the input
            // file.
            if (fStreamMode) {
                fXlsTmpFile = tmpFile;
            } else {
                if (outFile == null) {
                    fXlsOutFile = fXlsFile;
                } else {
                    fXlsOutFile = outFile.trim();
                }
            }

            // The handshake runs in order: start marker, client IP, optional stream marker, file
            // name, then an optional upload. Each step reads the server's reply before the next
            // one is sent.
            if ((SendData(fMsgSt, true) == -1)) {
                throw new Exception("Beginning Data Send Error");
            }

            if (getRecvData().compareTo("/{NG}/") == 0) {
                throw new Exception("Beginning Data Send Error");
            }

            // From here on, socketClose also sends the xlsEnd marker.
            fSsendFlg = 2;

            if ((SendData(fMsgIP + fAddress, true) == -1)) {
                throw new Exception("Beginning Data Send Error");
            }

            // An OK reply means no upload is needed. SendFile means the workbook is uploaded below
            // and later downloaded, and any other reply fails.
            if (getRecvData().compareTo("/{OK}/") == 0) {
                fFileSendFlg = false;
            } else {
                if (getRecvData().compareTo("/{SendFile}/") == 0) {
                    fFileSendFlg = true;
                } else {
                    throw new Exception("Send Command Error");
                }
            }
            if (fStreamMode) {
                if ((SendData(fMsgStream, true) == -1)) {
                    throw new Exception("Beginning Data Send Error");
                }

                if (getRecvData().compareTo("/{NG}/") == 0) {
                    throw new Exception("Beginning Data Send Error");
                }

            }
            if ((SendData(fMsgXlsN + fXlsFile, true) == -1)) {
                throw new Exception("File Name Send Error");
            }

            // Each error reply aborts with its own message.
            if (getRecvData().compareTo(fMsgFlIOErr) == 0) {
                throw new Exception("File I/O Error");
            }

            if (getRecvData().compareTo(fMsgFlNotFud) == 0) {
                throw new Exception("File Not Found Error");
            }

            // Cleared first so that an exception during upload leaves it false, and xlsDataRecv
            // then skips the download.
            fSendXlsOK = false;
            if (fFileSendFlg) {
                if (!sendXlsData(fXlsFile)) {
                    throw new Exception("sendXlsData Error");
                }
            }

            fSendXlsOK = true;
        } finally {
        }


        return rt;
    }

    public int xlsDataSend(Hashtable hashTbl, Hashtable cmdHashTbl, int cnt, String sheet,
            String copySheet, int sheetNo, int cellWidth) throws Exception {

        int iCnt, rt = 0;
        String recvMsg;
        String workStr;

        // The warning is reset for each sheet. An NG reply to text, bold or colour only records a
        // warning, while any other non-OK reply throws with the reply text as the message.
        fWarningMsg = "";

        try {

            // Commands for each sheet go in this order: Comout, sheet name or number, copy, move
            // and width, then for each cell its location, text, bold and colour.
            if ((SendData("/{Comout}/", true) == -1)) {
                throw new Exception("Beginning Data Send Error");
            }
            // A non-empty sheet name takes priority; otherwise the number is sent.
            if (sheet.length() != 0) {
                if ((SendData("/{sht}/" + sheet, true) == -1)) {
                    throw new Exception("Sheet Name Send Error");
                }
            } else {
                if ((SendData("/{shtn}/" + String.valueOf(sheetNo), true) == -1)) {
                    throw new Exception("Sheet Nunber Send Error");
                }
            }

            if ((recvMsg = getRecvData()).compareTo("/{OK}/") != 0) {
                throw new Exception(recvMsg);
            }

            if (copySheet.length() != 0) {
                if ((SendData("/{shtcp}/" + copySheet, true) == -1)) {
                    throw new Exception("Copy Sheet Send Error");
                }
            }

            if ((recvMsg = getRecvData()).compareTo("/{OK}/") != 0) {
                throw new Exception(recvMsg);
            }

            // Move mode 0 targets a sheet number and mode 1 a sheet name. For example, the name
            // "Total" with offset "1" sends "/{shtmv}/1 1 Total".
            if (fMoveSheetNo > 0) {
                if ((SendData("/{shtmv}/" + "0 " + fMoveSheetSw + " " + String.valueOf(fMoveSheetNo),
                        true) == -1)) {
                    throw new Exception("Move Sheet Send Error");
                }
            } else {
                if (fMoveSheetName.length() != 0) {
                    if ((SendData("/{shtmv}/" + "1 " + fMoveSheetSw + " " + fMoveSheetName,
                            true) == -1)) {
                        throw new Exception("Move Sheet Send Error");
                    }
                }
            }
            if ((recvMsg = getRecvData()).compareTo("/{OK}/") != 0) {
                throw new Exception(recvMsg);
            }

            // The width is sent only when positive, and it gets its own reply.
            if (cellWidth > 0) {

                if ((SendData("/{wd}/" + String.valueOf(cellWidth), true) == -1)) {
                    throw new Exception("Cell Width Send Error");
                }

                if ((recvMsg = getRecvData()).compareTo("/{OK}/") != 0) {
                    throw new Exception(recvMsg);
                }
            }

            // Walks order numbers 0 to cnt-1. A number with no location in this table, or a
            // location with no text, sends nothing.
            for (iCnt = 0; iCnt < cnt; iCnt++) {
                workStr = (String) hashTbl.get(String.valueOf(iCnt));

                if (workStr != null) {

                    String sLoc = workStr;

                    String allClmn = (String) hashTbl.get(sLoc + ":st");

                    if (allClmn != null) {

                        if ((SendData("/{cell}/" + workStr, true) == -1)) {
                            throw new Exception("Cell Position Data Send Error");
                        }

                        if ((recvMsg = getRecvData()).compareTo("/{OK}/") != 0) {
                            throw new Exception(recvMsg);
                        }

                        if ((SendData("/{st}/" + allClmn, true) == -1)) {
                            throw new Exception("String Data Send Error");
                        }

                        if ((recvMsg = getRecvData()).compareTo("/{OK}/") != 0) {
                            if (recvMsg.compareTo("/{NG}/") == 0) {
                                fWarningMsg = "String Data Send Error";
                            } else {
                                throw new Exception(recvMsg);
                            }
                        }

                        // command settings take precedence over the cell info
                        workStr = (String) cmdHashTbl.get(sLoc + ":fb");
                        if (workStr == null) {
                            workStr = (String) hashTbl.get(sLoc + ":fb");
                        }

                        if (workStr != null) {

                            if ((SendData("/{fb}/" + workStr, true) == -1)) {
                                throw new Exception("Bold Send Error");
                            }

                            if ((recvMsg = getRecvData()).compareTo("/{OK}/") != 0) {
                                if (recvMsg.compareTo("/{NG}/") == 0) {
                                    fWarningMsg = "Bold Send Error";
                                } else {
                                    throw new Exception(recvMsg);
                                }
                            }
                        }

                        // A :fc entry is sent first, taken from the command table before the cell
                        // table. The :frgb value is sent only when neither table has a :fc entry
                        // for the cell.
                        workStr = (String) cmdHashTbl.get(sLoc + ":fc");
                        if (workStr == null) {
                            workStr = (String) hashTbl.get(sLoc + ":fc");
                        }

                        if (workStr != null) {
                            if ((SendData("/{fc}/" + workStr, true) == -1)) {
                                throw new Exception("Font Color Send Error");
                            }
                            if ((recvMsg = getRecvData()).compareTo("/{OK}/") != 0) {
                                if (recvMsg.compareTo("/{NG}/") == 0) {
                                    fWarningMsg = "Font Color Send Error";
                                } else {
                                    throw new Exception(recvMsg);
                                }
                            }
                        } else {
                            workStr = (String) cmdHashTbl.get(sLoc + ":frgb");
                            if (workStr == null) {
                                workStr = (String) hashTbl.get(sLoc + ":frgb");
                            }

                            if (workStr != null) {
                                if ((SendData("/{frgb}/" + workStr, true) == -1)) {

                                    throw new Exception("Font Color Send Error");
                                }
                                if ((recvMsg = getRecvData()).compareTo("/{OK}/") != 0) {
                                    if (recvMsg.compareTo("/{NG}/") == 0) {

                                        fWarningMsg = "Font Color Send Error";
                                    } else {
                                        throw new Exception(recvMsg);
                                    }
                                }
                            }
                        }
                    }

                }
            }

        } finally {
            // Move settings are cleared even on failure, so a move applies to one sheet only.
            fMoveSheetNo = 0;
            fMoveSheetName = "";
        }


        return rt;

    }


    /**
     * Ends the sheet commands and collects the finished workbook. It returns 0, or -1 after
     * printing any error.
     */
    public int xlsDataRecv() {

        int iCnt;
        int rt = 0;

        String recvMsg;

        // The first reply has to fit the SendFileName marker and the temporary file name within
        // these 1024 bytes.
        byte[] recvByte = new byte[1024];

        try {

            if ((SendData(fMsgCmdEd, false) == -1)) {
                throw new Exception("File Name Send Error");
            }

            if ((iCnt = RecvData(recvByte, recvByte.length)) != -1) {

                // The first reply is split at the marker's byte length: the head must equal the
                // marker, and the tail is the server's temporary file name. Both parts are decoded
                // with the platform charset.
                recvMsg = new String(recvByte, 0, fMsgSdFlNm.getBytes().length);
                String tmp = new String(recvByte, fMsgSdFlNm.getBytes().length,
                        Math.max(0, iCnt - fMsgSdFlNm.getBytes().length));
                // In stream mode, the spool path set by xlsStart is kept.
                if (!fStreamMode) {
                    fXlsTmpFile = tmp;
                }

                if (recvMsg.compareTo(fMsgSdFlNm) != 0) {
                    throw new Exception("File Name Recv Error");
                } else {
                    if ((SendData(fMsgOK, false) == -1)) {
                        throw new Exception("Command Send Error");
                    }
                }

                // Without an upload or stream mode, the server's temporary file is renamed
                // straight onto the output path, after any existing output file is deleted.
                if (!fFileSendFlg && !fStreamMode) {
                    File srcFile = new File(fXlsOutFile);
                    if (srcFile.exists()) {
                        srcFile.delete();
                    }
                    File dstFile = new File(fXlsTmpFile);
                    dstFile.renameTo(srcFile);
                } else {

                    // The download runs only when xlsStart completed.
                    if (fSendXlsOK) {
                        int bFlg = 0;
                        int endFlag;
                        int recvRt = 1;
                        fSave = false;
                        do {
                            // Each chunk is acknowledged with OK before it is passed to
                            // recvXlsData. The first chunk must be the SendFileData marker,
                            // otherwise NG is sent and the receive fails.
                            if ((iCnt = RecvData(recvByte, recvByte.length)) == -1)
                                break;
                            recvMsg = new String(recvByte, 0, iCnt);

                            if ((bFlg == 0)) {
                                if (recvMsg.compareTo(fMsgSdFlDt) != 0) {
                                    SendData(fMsgNG, false);
                                    throw new Exception("Recv Command Outside assumption");
                                }
                            }

                            bFlg = 1;

                            if ((SendData(fMsgOK, false) == -1)) {
                                throw new Exception("Command Send Error");
                            }

                            endFlag = 0;

                            // A chunk equal to the SendFileEnd marker ends the loop. recvXlsData
                            // then returns 1 and finishes the file, while 0 continues and -1
                            // fails.
                            if (recvMsg.compareTo(fMsgSdFlEd) == 0) {
                                endFlag = 1;
                            }
                           
                        } while ((recvRt = recvXlsData(recvByte, iCnt, endFlag)) == 0);

                        // Only a result of 1 counts as success.
                        if (recvRt != 1) {
                            throw new Exception("Data Recv Error");
                        }

                    }
                }

            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            rt = -1;
        } catch (Exception e) {
            e.printStackTrace();
            rt = -1;
        }

        return rt;
    }

    /**
     * Sends xlsEnd only once the handshake has started and closes the socket only if it was
     * opened. It then resets the flags, so a second call does nothing.
     */
    public void socketClose() {

        if (fSsendFlg == 2) {
            SendData(fMsgXlsEd, true);
        }

        if (fSsendFlg > 0) {
            super.SocketClose();

        }

        fSsendFlg = 0;
        fFileSendFlg = false;
        fSendXlsOK = false;

    }

    /**
     * endFlag 0 carries data and 1 marks the end. Any other value discards the partial file and
     * returns -1. The first call receives the command chunk, so it only prepares the output: stream
     * mode skips it, and file mode opens the temporary file.
     */
    private int recvXlsData(byte[] buff, int rtncd, int endFlag) {

        // Path example with separator "/": output "/out/r.xls" and temp "/srv/t/x.tmp" give
        // "/out/x.tmp". Output "r.xls" with the same temp gives "x.tmp".
        int rt = 0;

        try {


            if (endFlag == 0) {
                if (fStreamMode) {
                    if (!fSave) {

                        fSave = true;
                    } else {
                        // Copies only the received byte count, because the buffer is reused
                        // between chunks.
                        output(Arrays.copyOf(buff, rtncd));
                    }
                } else {
                    if (!fSave) {
                        // the temporary file is placed in the output file's directory
                        int lindex1 = fXlsOutFile
                                .lastIndexOf(System.getProperty("file.separator"));
                        int lindex2 = fXlsTmpFile.lastIndexOf(System.getProperty("file.separator"));
                        String sPath;

                        if (lindex1 == -1) {

                            if (lindex2 == -1) {
                                sPath = fXlsTmpFile;
                            } else {
                                sPath = fXlsTmpFile.substring(lindex2 + 1);
                            }
                        } else {

                            if (lindex2 == -1) {
                                sPath = fXlsOutFile.substring(0, lindex1)
                                        + System.getProperty("file.separator") + fXlsTmpFile;
                            } else {
                                sPath = fXlsOutFile.substring(0, lindex1)
                                        + fXlsTmpFile.substring(lindex2);
                            }
                        }

                        fXlsTmpFile = sPath;

                        fOutput = new FileOutputStream(fXlsTmpFile);

                        fSave = true;
                    } else {
                        // Writes only rtncd bytes of the reused buffer.
                        fOutput.write(buff, 0, rtncd);
                    }
                }
            } else {

                if (endFlag == 1) {

                    rt = 1;

                    // Closes the temporary file and moves it onto the output path, replacing any
                    // existing file. In stream mode there is nothing left to finish.
                    if (fSave && !fStreamMode) {
                        fOutput.close();
                        File srcFile = new File(fXlsOutFile);

                        if (srcFile.exists()) {
                            srcFile.delete();
                        }

                        File dstFile = new File(fXlsTmpFile);
                        dstFile.renameTo(srcFile);
                    }

                } else {
                    if (fSave) {
                        if (!fStreamMode) {
                            fOutput.close();
                            File dstfile = new File(fXlsTmpFile);
                            dstfile.delete();
                        }
                    }

                    throw new IOException("Server File Send Error");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            rt = -1;
        } catch (Exception e) {
            e.printStackTrace();
            rt = -1;
        }


        return rt;
    }


    /**
     * Returns true only after end of file is reached and the SendFileEnd marker is sent; any
     * failure sends NG and returns false. Blocks are up to 1024 bytes, and an OK is awaited both
     * after the marker and after the data.
     */
    private boolean sendXlsData(String filePath) {

        FileInputStream fInput = null;
        int iCnt;
        int iSt = 0;
        boolean rt = false;

        byte[] sendByte = new byte[32];
        byte[] recBuff = new byte[1024];

        try {

            try {

                fInput = new FileInputStream(filePath);
                // Marks the stream as open so the catch blocks know to close it.
                iSt = 1;
                sendByte = fMsgSdFlDt.getBytes();

                // each block is preceded by the data command and acknowledged by the server
                do {

                    // At end of file the stream is closed, the end marker is sent and true is
                    // returned; no reply to the end marker is read here.
                    if ((iCnt = fInput.read(recBuff, 0, recBuff.length)) == -1) {
                        rt = true;
                        fInput.close();

                        if ((SendData(fMsgSdFlEd.getBytes(), fMsgSdFlEd.getBytes().length)) == -1) {
                            throw new Exception("File Send Error");
                        }

                        return rt;
                    } else {
                        if (SendData(sendByte, sendByte.length) == -1) {
                            throw new Exception("File Send Error");
                        }

                        if (getRecvData().compareTo(fMsgOK) != 0) {
                            throw new Exception("File Send Error");
                        }

                        if ((SendData(recBuff, iCnt) == -1)) {
                            throw new Exception("File Send Error");
                        }
                    }

                } while (getRecvData().compareTo(fMsgOK) == 0);

                // Reached when the server answers a data block with anything other than OK.
                throw new Exception("File Send Error");

            } catch (java.io.IOException e) {
                e.printStackTrace();

                if (iSt != 0) {
                    fInput.close();
                }

                // Tells the server the upload failed; an IOException from closing the stream in
                // the catch goes to the outer handler.
                SendData(fMsgNG, true);

            } catch (Exception e) {
                e.printStackTrace();

                if (iSt != 0) {
                    fInput.close();
                }

                SendData(fMsgNG, true);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return rt;

    }

}
